/*
 * Caches the views of one sub-info list row, so SubInfoAdapter reuses them instead of looking them
 * up again.
 */
package com.elnofen.tong;

import android.view.View;
import android.widget.TextView;

final class ItemHolder {
    View arrowView;
    View firstShowView;
    TextView numberView;
    TextView textView;
    TextView titleView;

    ItemHolder() {
    }
}
