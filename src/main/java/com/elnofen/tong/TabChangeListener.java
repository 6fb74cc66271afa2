package com.elnofen.tong;

import android.widget.RadioGroup;

/**
 * Passes the checked radio id straight to setTab as the tab key.
 */
final class TabChangeListener implements RadioGroup.OnCheckedChangeListener {
    final TabExpressActivity activity;

    TabChangeListener(TabExpressActivity activity) {
        this.activity = activity;
    }

    @Override
    final public void onCheckedChanged(RadioGroup group, int checkedId) {
        this.activity.setTab(checkedId);
    }
}
