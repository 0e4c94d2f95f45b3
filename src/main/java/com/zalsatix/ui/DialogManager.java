package com.zalsatix.ui;

import android.app.Dialog;
import android.content.Context;

public class DialogManager {
	private Context context;
	public DialogManager(Context context) {
		this.context = context;
	}
	public Dialog createDialogForConfirm(String msg) { return new Dialog(context); }
}
