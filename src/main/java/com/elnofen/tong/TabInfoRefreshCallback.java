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
            // The empty-data view only ever becomes visible here; it is never hidden again.
            if (infos.size() == 0) {
                this.activity.mDataNil.setVisibility(View.VISIBLE);
            }
        } else {
            // null means failure: the list is hidden and the failure view is shown.
            this.activity.mPullToRefreshListView.setVisibility(View.INVISIBLE);
            this.activity.mLoadFailed.setVisibility(View.VISIBLE);
            Toast.makeText(this.activity, "加载失败", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
