/*
 * Dialog button handler that saves the activity's captured bitmap to the gallery under a name
 * built from the current time, and shows a toast with the outcome. It then dismisses the dialog
 * and frees the bitmap.
 */
package com.elnofen.tong;

import android.content.DialogInterface;
import android.net.Uri;
import android.text.format.Time;
import android.widget.ImageView;
import android.widget.Toast;

final class AddOrderSaveCaptureListener implements DialogInterface.OnClickListener {
	final AddOrderPullActivity activity;
	final ImageView imageView;
	
	AddOrderSaveCaptureListener(AddOrderPullActivity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.hasStorage()) {
			Time time = new Time();
			time.set(System.currentTimeMillis());
			// The name is local time down to the second as fourteen digits, year first, so two
			// saves within the same second get the same name.
			String filename = time.format("%Y%m%d%H%M%S");
			filename += ".jpg";
			Uri uri = activity.addImage(activity.getContentResolver(), filename, activity.captureBmp);
			if (uri != null) {
				Toast.makeText(activity, "截图已保存到相册中。", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "截图保存失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity, "截图保存失败", Toast.LENGTH_SHORT).show();
		}
		// Cleanup runs on every outcome. The image view is cleared before the bitmap is recycled
		// so it no longer draws it, and captureBmp is set to null afterwards.
		dialog.dismiss();
		imageView.setImageBitmap(null);
		activity.captureBmp.recycle();
		activity.captureBmp = null;
	}

}
