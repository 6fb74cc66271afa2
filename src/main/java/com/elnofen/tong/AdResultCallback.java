/*
 * Handles the ad lookup result for the order screen. A successful result with data is copied into
 * a new ExtraInfo on the activity. The picture download starts only when the ad id is non-empty
 * and differs from the id kept in AppPreferences, and AdImageCallback finishes it.
 */
package com.elnofen.tong;

import android.text.TextUtils;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.haitao.tong.R;
import com.elnofen.tong.api.ApiResult;
import com.elnofen.tong.base.AppPreferences;
import com.elnofen.tong.data.ExtraInfo;
import com.elnofen.tong.logic.ResultCallback;

final class AdResultCallback implements ResultCallback {
    final TabOrderActivity activity;

    AdResultCallback(TabOrderActivity taborderactivity) {
        activity = taborderactivity;
    }

    public final void onResult(Object obj) {
        ApiResult result = (ApiResult) obj;
        if (result == null)
            return;
        // A null result, a non-zero code or missing data leaves mAdBean as it was.
        if (result.code == 0 && result.data != null) {
            activity.mAdBean = new ExtraInfo();
            // optString returns an empty string for a missing key, which the isEmpty check below
            // treats as no ad.
            activity.mAdBean.adId = result.data.optString("ad_id");
            activity.mAdBean.picUrl = result.data.optString("pic_url");
            activity.mAdBean.adUrl = result.data.optString("ad_url");
            String shownAdId = AppPreferences.getInstance().getAdId();
            // only load the ad image when it differs from the stored ad id
            if (!TextUtils.isEmpty(activity.mAdBean.adId) && !TextUtils.equals(activity.mAdBean.adId, shownAdId)) {
                // AQuery holds the view only weakly, so the image loads into the ad view itself.
                AQuery aquery = new AQuery(activity);
                ImageView imageview = (ImageView) activity.findViewById(R.id.ad_img);
                aquery.id(imageview).image(activity.mAdBean.picUrl, true, true, 0, 0, new AdImageCallback(this));
            }
        }
    }
}
