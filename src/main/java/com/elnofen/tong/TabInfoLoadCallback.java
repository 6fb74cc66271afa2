package com.elnofen.tong;

import android.view.View;
import android.widget.Toast;

import com.elnofen.tong.logic.ResultCallback;

import java.util.ArrayList;

/**
 * Loads sub-info: on success it swaps in a SubInfoAdapter and shows back; null shows a failure
 * toast.
 */
final class TabInfoLoadCallback implements ResultCallback {
    final TabInfoActivity activity;

    TabInfoLoadCallback(TabInfoActivity activity) {
        this.activity = activity;
    }

    final public void onResult(Object result) {
        this.activity.mProgress.setVisibility(View.INVISIBLE);
        ArrayList infos = (ArrayList) result;
        if (infos != null) {
            this.activity.mSubInfos = infos;
            this.activity.mListView.setAdapter(new SubInfoAdapter(this.activity,
                    this.activity.mSubInfos));
            this.activity.mInfoListAdapter.notifyDataSetChanged();
            this.activity.mBackBtn.setVisibility(View.VISIBLE);
            // Changes the pull-to-refresh view's state for the sub list.
            this.activity.mPullToRefreshListView.setPullEnabled(false);
        } else {
            Toast.makeText(this.activity, "加载失败", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
