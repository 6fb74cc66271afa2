package com.elnofen.tong;

import android.content.DialogInterface;

import com.elnofen.tong.data.GoodsInfo;
import com.elnofen.tong.logic.CollectManager;

/**
 * Removes the favourite at the captured position, refreshes the list, then syncs the removal by
 * gid.
 */
final class FavoriteDeleteClickListener implements DialogInterface.OnClickListener {
    final int position;
    final FavoritesActivity activity;

    FavoriteDeleteClickListener(FavoritesActivity favoritesActivity, int position) {
        this.activity = favoritesActivity;
        this.position = position;
    }

    @Override
    final public void onClick(DialogInterface dialog, int which) {
        // Position is captured when the dialog opened; if the list changed since, another item is
        // removed.
        GoodsInfo good = this.activity.mFavourAdapter.getGoods(this.position);
        CollectManager.getInstance().remove(good);
        this.activity.mFavourAdapter.notifyDataSetChanged();
        CollectManager.getInstance().startSyncFavours(good.gid, null);
    }
}
