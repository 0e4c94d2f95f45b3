package com.zalsatix.ui;

import android.app.Dialog;
import android.content.Context;

public class MMAlert {
	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}
	public static Dialog showAlert(Context context, String title, String[] items, String exit, OnAlertSelectId alertDo) { return null; }
}
