/*
 * Dialog button handler that starts the activity's share flow for the captured screenshot, then
 * dismisses the dialog, clears the preview and recycles captureBmp.
 */
package com.elnofen.tong;

import android.content.DialogInterface;
import android.widget.ImageView;

final class AddOrderShareCaptureListener implements DialogInterface.OnClickListener {
	final AddOrderPullActivity activity;
	final ImageView imageView;
	
	AddOrderShareCaptureListener(AddOrderPullActivity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.shareTo();
		dialog.dismiss();
		imageView.setImageBitmap(null);
		// captureBmp must be non-null when this runs, because it is recycled unconditionally.
		activity.captureBmp.recycle();
		activity.captureBmp = null;
	}

}
