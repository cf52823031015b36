/*
 * Shows a titleless dialog with one image and an OK button as soon as it is constructed; tapping
 * OK dismisses it and reports true to the listener.
 */
package com.dordadex.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.dordadex.R;

public class CustomDialogPicker {

	public Dialog dialog;
	private Context mContext;
	private int imgeId;
	private OnOkCLick buttonChooseListener;
	private String message;

	public CustomDialogPicker(Context context, int imageId) {

		this.mContext = context;
		this.imgeId = imageId;
		// init shows the dialog at once, so the listener must be set before OK can be tapped.
		init();
	}

	private void init() {

		dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must contain imageView1 and button1, which are looked up just below.
		dialog.setContentView(R.layout.custom_picker_layout);

		ImageView imge = (ImageView) dialog.findViewById(R.id.imageView1);
		imge.setImageResource(imgeId);

		Button okButton = (Button) dialog.findViewById(R.id.button1);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The dialog is dismissed before the callback, and the flag passed is always true.
				buttonChooseListener.onIsok(true);
			}
		});
		dialog.setCancelable(true);
		dialog.show();
	}

	public void setOnButtonChooseListener(OnOkCLick listener) {

		this.buttonChooseListener = listener;
	}

	/**
	 * Dismisses without calling the listener.
	 */
	public void onClose(View v) {
		dialog.dismiss();
	}

	// ==================================================
	// Interface
	// ==================================================

	public interface OnOkCLick {
		public void onIsok(boolean flag);
	}

}
