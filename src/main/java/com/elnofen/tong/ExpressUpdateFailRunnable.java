/*
 * Shows a short toast on the UI thread after a failed shipment query. The text joins the name of
 * the ExpressInfo that ExpressManager finds for exid, the shipment number in brackets and a fixed
 * message.
 */
package com.elnofen.tong;

import android.widget.Toast;

import com.elnofen.tong.data.ExpressInfo;
import com.elnofen.tong.data.SubExpress;
import com.elnofen.tong.logic.ExpressManager;

final class ExpressUpdateFailRunnable implements Runnable {
    final SubExpress express;
    final ExpressQueryThread thread;

    ExpressUpdateFailRunnable(ExpressQueryThread expressquerythread, SubExpress subexpress) {
        thread = expressquerythread;
        express = subexpress;
    }

    public final void run() {
        ExpressInfo expressinfo = ExpressManager.getInstance().findExpress(express.exid);
        Toast.makeText(thread.activity, expressinfo.name + ":[" + express.exnum + "]\u66F4\u65B0\u5931\u8D25", Toast.LENGTH_SHORT).show();
    }
}
