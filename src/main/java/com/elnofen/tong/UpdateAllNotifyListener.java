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
     * A checked box means show again; an unchecked one hides the notice from now on. The refresh
     * runs either way.
     */
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.mUnshowUpdateAllNotify = !checkBox.isChecked();
        if (!activity.mUnshowUpdateAllNotify) {
            Object obj = AppPreferences.getInstance();
            ((AppPreferences)obj).hideUpdateNotify();
        }
        activity.refreshAll(true);
    }
}
