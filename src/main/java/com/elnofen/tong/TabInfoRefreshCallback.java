package com.elnofen.tong;

import android.view.View;
import android.widget.Toast;

import com.elnofen.tong.logic.ResultCallback;

import java.util.ArrayList;

/**
 * The flags pick whether this result hides the progress spinner and ends the pull-to-refresh.
 */
final class TabInfoRefreshCallback implements ResultCallback {
    final TabInfoActivity activity;
    final boolean showProgress;
    final boolean stopRefresh;

    TabInfoRefreshCallback(TabInfoActivity activity, boolean showProgress, boolean stopRefresh) {
        this.activity = activity;
        this.showProgress = showProgress;
        this.stopRefresh = stopRefresh;
    }

    final public void onResult(Object result) {
        if (this.showProgress) {
            this.activity.mProgress.setVisibility(View.INVISIBLE);
        }
        if (this.stopRefresh) {
            this.activity.mPullToRefreshListView.onRefreshComplete();
        }
        ArrayList infos = (ArrayList) result;
        if (infos != null) {
            // An empty result keeps the old items, so a refresh never clears the list.
            if (!infos.isEmpty()) {
                this.activity.mInfos.clear();
            }
            this.activity.mInfos.addAll(infos);
            this.activity.mInfoListAdapter.notifyDataSetChanged();
            // A success after a failure shows the list again; the empty-data view shows only
            // while nothing is listed.
            this.activity.mPullToRefreshListView.setVisibility(View.VISIBLE);
            this.activity.mLoadFailed.setVisibility(View.INVISIBLE);
            this.activity.mDataNil.setVisibility(this.activity.mInfos.isEmpty() ? View.VISIBLE
                    : View.GONE);
        } else {
            // null means failure: the list is hidden and the failure view is shown.
            this.activity.mPullToRefreshListView.setVisibility(View.INVISIBLE);
            this.activity.mLoadFailed.setVisibility(View.VISIBLE);
            Toast.makeText(this.activity, "加载失败", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
