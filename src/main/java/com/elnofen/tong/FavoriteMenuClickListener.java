package com.elnofen.tong;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

/**
 * Item 0 copies the URL with a toast; any other item opens it in BrowserActivity.
 */
final class FavoriteMenuClickListener implements DialogInterface.OnClickListener {
    final FavoritesActivity activity;
    final String url;

    FavoriteMenuClickListener(FavoritesActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    final public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            this.activity.copyToClip(this.url);
            Toast.makeText(this.activity, "已复制",
                    Toast.LENGTH_LONG).show();
        } else {
            Intent i = new Intent(this.activity, BrowserActivity.class);
            i.putExtra("APP_URL", this.url);
            this.activity.startActivity(i);
        }
    }
}
