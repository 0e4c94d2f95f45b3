package com.zalsatix.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/** Builds the app's message dialogs; the caller shows them. */
public class DialogManager {

	private Context context;

	public DialogManager(Context context) {
		this.context = context;
	}

	/** The message with a confirm button that closes the dialog. */
	public Dialog createDialogForConfirm(String msg) {
		return new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null)
				.create();
	}
}
