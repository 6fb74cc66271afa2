/*
 * Dialog button handler that saves the activity's screen capture as a JPEG named after the current
 * local time. It shows a short toast for the outcome and then releases the capture.
 */
package com.elnofen.tong;

import android.content.DialogInterface;
import android.net.Uri;
import android.text.format.Time;
import android.widget.ImageView;
import android.widget.Toast;

final class SaveCaptureListener implements android.content.DialogInterface.OnClickListener {
    final ImageView imageView;
    final TabOrderActivity activity;

    SaveCaptureListener(TabOrderActivity taborderactivity, ImageView imageview) {
        activity = taborderactivity;
        imageView = imageview;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        if (activity.hasStorage()) {
            Time time = new Time();
            time.set(System.currentTimeMillis());
            // The pattern gives 14 digits down to the second, so captures made in the same second
            // share a name.
            String filename = time.format("%Y%m%d%H%M%S") + ".jpg";
            Uri uri = activity.addImage(activity.getContentResolver(), filename, activity.captureBmp);
            if (uri != null)
                Toast.makeText(activity, "\u622A\u56FE\u5DF2\u4FDD\u5B58\u5230\u76F8\u518C\u4E2D\u3002", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(activity, "\u622A\u56FE\u4FDD\u5B58\u5931\u8D25",
                        Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(activity, "\u622A\u56FE\u4FDD\u5B58\u5931\u8D25",
                    Toast.LENGTH_SHORT).show();
        // Cleanup runs whether or not the save worked. The view drops the bitmap before it is
        // recycled, and captureBmp is nulled so it is not reused.
        dialoginterface.dismiss();
        imageView.setImageBitmap(null);
        activity.captureBmp.recycle();
        activity.captureBmp = null;
    }
}
