/*
 * Bridges the end of an animation on AddExpressActivity to that activity's handler, so the
 * follow-up runs as a queued message rather than inside the animation callback.
 */
package com.elnofen.tong;

import android.view.animation.Animation;

/**
 * When the hide animation ends, asks AddExpressHandler (message 10002) to close the screen.
 */
final class HideAnimationListener implements Animation.AnimationListener {
    final AddExpressActivity activity;

    HideAnimationListener(AddExpressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Only the end callback acts. Start and repeat do nothing, so a repeating animation sends
        // nothing until it finally ends.
        this.activity.mHandler.sendEmptyMessage(10002);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
