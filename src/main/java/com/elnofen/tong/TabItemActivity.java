package com.elnofen.tong;

import android.view.KeyEvent;

/**
 * Returning false keeps key events unhandled here, so subclasses that call super do not consume
 * them.
 */
public class TabItemActivity extends BaseActivity {
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
    
}
