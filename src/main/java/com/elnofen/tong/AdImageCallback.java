/*
 * Shows the order screen's ad once its picture has downloaded. The bitmap is set on the ad image
 * and the ad view is made visible. The ad view and the close button both send clicks to the
 * activity. The order list then gets a 45 dip bottom margin, converted to pixels by dip2px.
 */
package com.elnofen.tong;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.haitao.tong.R;

final class AdImageCallback extends BitmapAjaxCallback {
    final AdResultCallback owner;

    AdImageCallback(AdResultCallback adresultcallback) {
        owner = adresultcallback;
    }

    public final void callback(String url, ImageView imageview, Bitmap bitmap, AjaxStatus ajaxstatus) {
        // A null bitmap means the load gave nothing, so the ad views and the list margin stay as
        // they were.
        if (bitmap == null)
            return;
        ((ImageView) owner.activity.findViewById(R.id.ad_img)).setImageBitmap(bitmap);
        View adView = owner.activity.findViewById(R.id.ad_view);
        adView.setVisibility(View.VISIBLE);
        adView.setOnClickListener(owner.activity);
        owner.activity.findViewById(R.id.close_ad).setOnClickListener(owner.activity);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) owner.activity.mOrderListView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, owner.activity.dip2px(45F));
        owner.activity.mOrderListView.setLayoutParams(layoutParams);
    }
}
