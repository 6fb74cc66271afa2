/*
 * Runs on the main thread after a page of goods loads: raises the stored max id to the page's
 * first gid if that is higher, then passes the page, possibly null or empty, to the loader's
 * callback.
 */
package com.elnofen.tong.logic;

import com.elnofen.tong.base.AppPreferences;
import com.elnofen.tong.data.GoodsInfo;

import java.util.ArrayList;

final class GoodsLoadCallback implements Runnable {
    final GoodsLoadThread thread;
    final ArrayList goods;

    GoodsLoadCallback(GoodsLoadThread t, ArrayList items) {
        this.thread = t;
        this.goods = items;
    }

    @Override
    public final void run() {
        if (this.goods != null && !this.goods.isEmpty()) {
            int prevMaxId = AppPreferences.getInstance().getMaxId();
            int firstId = ((GoodsInfo) this.goods.get(0)).gid;
            if (firstId > prevMaxId) {
                AppPreferences.getInstance().setMaxId(firstId);
            }
        }
        this.thread.callback.onResult(this.goods);
    }
}
