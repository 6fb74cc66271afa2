/*
 * Dialog button handler that shares the screen capture through the activity's shareTo. It then
 * closes the dialog, clears the preview image, and recycles and nulls captureBmp, in the same
 * order as SaveCaptureListener.
 */
package com.elnofen.tong;

import android.content.DialogInterface;
import android.widget.ImageView;

final class ShareCaptureListener implements android.content.DialogInterface.OnClickListener {
    final TabOrderActivity activity;
    final ImageView imageView;

    ShareCaptureListener(TabOrderActivity taborderactivity, ImageView imageview) {
        activity = taborderactivity;
        imageView = imageview;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.shareTo();
        dialoginterface.dismiss();
        imageView.setImageBitmap(null);
        activity.captureBmp.recycle();
        activity.captureBmp = null;
    }
}
