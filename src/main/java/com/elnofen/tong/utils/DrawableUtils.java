package com.elnofen.tong.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class DrawableUtils {

    /**
     * The drawable made mutable, tinted when tint is non-null. clip is not used: a drawable that
     * needs clipping carries its own clip.
     */
    public static Drawable tintDrawable(Drawable d, boolean clip, Integer tint) {
        // Mutated first so the tint does not reach other drawables that share its state, such as
        // ones from the same resource.
        Drawable drawable = d.mutate();
        if (tint != null) {
            drawable.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }
}
