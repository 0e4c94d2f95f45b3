package com.zalsatix.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalsatix.tools.Util;

/**
 * A list dialog: choosing an item closes it and hands its index to the listener; exit, when given,
 * is a button that only closes it.
 */
public class MMAlert {

	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	public static Dialog showAlert(Context context, String title, String[] items, String exit,
			final OnAlertSelectId alertDo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!Util.isNull(title)) {
			builder.setTitle(title);
		}
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				alertDo.onClick(which);
			}
		});
		if (exit != null) {
			builder.setNegativeButton(exit, null);
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
