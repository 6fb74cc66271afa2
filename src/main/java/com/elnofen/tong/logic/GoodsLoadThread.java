package com.elnofen.tong.logic;

import android.os.Handler;

import com.elnofen.tong.base.App;
import com.elnofen.tong.data.GoodsInfo;

import java.util.ArrayList;

/**
 * Loads the next page of goods after the last loaded gid and appends it to the shared list. Loads
 * run one at a time, so overlapping loads fetch successive pages, and the list is read and changed
 * only under the manager's lock.
 */
final class GoodsLoadThread extends Thread {
    final GoodsManager repo;
    final ResultCallback callback;

    GoodsLoadThread(GoodsManager manager, ResultCallback cb) {
        this.repo = manager;
        this.callback = cb;
    }

    @Override
    public final void run() {
        super.run();
        synchronized (GoodsLoadThread.class) {
            int maxid = 0;
            synchronized (this.repo) {
                if (this.repo.goods.size() != 0) {
                    maxid = ((GoodsInfo) this.repo.goods.get(this.repo.goods.size() - 1)).gid;
                    ((GoodsInfo) this.repo.goods.get(this.repo.goods.size() - 1))
                            .toString();
                }
            }

            ArrayList data = GoodsManager.fetchGoodsPage(maxid);
            // A page with fewer than 10 items, or a failed fetch, marks that no pages are left. A
            // short page is still appended.
            synchronized (this.repo) {
                if (data == null || data.size() < 10) {
                    if (data != null) {
                        this.repo.goods.addAll(data);
                    }
                    this.repo.hasMore = false;
                } else {
                    this.repo.hasMore = true;
                    this.repo.goods.addAll(data);
                }
            }

            if (this.callback != null) {
                Handler handler = new Handler(App.getInstance()
                        .getMainLooper());
                // The callback gets this page only, or null if the fetch failed.
                handler.post(new GoodsLoadCallback(this, data));
            }
        }
    }
}
