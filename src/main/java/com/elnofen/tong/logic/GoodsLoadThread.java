package com.elnofen.tong.logic;

import android.os.Handler;

import com.elnofen.tong.base.App;
import com.elnofen.tong.data.GoodsInfo;

import java.util.ArrayList;

/**
 * Loads the next page of goods after the last loaded gid and appends it to the shared list.
 */
final class GoodsLoadThread extends Thread {
    final GoodsManager repo;
    final ResultCallback callback;

    GoodsLoadThread(GoodsManager acc, ResultCallback cb) {
        this.repo = acc;
        this.callback = cb;
    }

    @Override
    public final void run() {
        super.run();

        int maxid = 0;
        if (this.repo.goods.size() != 0) {
            maxid = ((GoodsInfo) this.repo.goods.get(this.repo.goods.size() - 1)).gid;
            ((GoodsInfo) this.repo.goods.get(this.repo.goods.size() - 1))
                    .toString();
        }

        ArrayList data = GoodsManager.fetchGoodsPage(maxid);
        // A page with fewer than 10 items, or a failed fetch, marks that no pages are left. A
        // short page is still appended.
        if (data == null || data.size() < 10) {
            if (data != null) {
                this.repo.goods.addAll(data);
            }
            this.repo.hasMore = false;
        } else {
            data.toString();
            this.repo.hasMore = true;
            this.repo.goods.addAll(data);
        }

        if (this.callback != null) {
            Handler handler = new Handler(App.getInstance()
                    .getMainLooper());
            // The callback gets this page only, or null if the fetch failed.
            handler.post(new GoodsLoadCallback(this, data));
        }
    }
}
