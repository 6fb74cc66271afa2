package com.elnofen.tong;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.elnofen.tong.base.AppPreferences;

final class UpdateAllNotifyListener implements android.content.DialogInterface.OnClickListener {
    final TabOrderActivity activity;
    final CheckBox checkBox;

    UpdateAllNotifyListener(TabOrderActivity taborderactivity, CheckBox checkbox) {
        activity = taborderactivity;
        checkBox = checkbox;
    }

    /**
     * A checked box ("不再提示") hides the notice from now on; an unchecked one keeps it. The
     * refresh runs either way.
     */
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.mShowUpdateAllNotify = !checkBox.isChecked();
        if (!activity.mShowUpdateAllNotify) {
            AppPreferences.getInstance().hideUpdateNotify();
        }
        activity.refreshAll(true);
    }
}
