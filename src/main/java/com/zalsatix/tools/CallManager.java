/*
 * Places a dial request by the mode stored in preferences under callset: DialBack opens
 * OutCallActivity with name and phone extras, starts the system call intent, or asks first in a
 * dialog. The context must be able to start activities.
 */
package com.zalsatix.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalsatix.activity.OutCallActivity;
import com.zalsatix.ui.MMAlert;

/**
 * Places a call by the saved mode: 1 callback through the server, 2 the phone's own call, 3 ask
 * each time.
 */
public class CallManager {

	private static final String CALL_SET = "callset";

	private Context context;

	public CallManager(Context context) {
		this.context = context;
	}

	public int getCallSet() {
		// Defaults to 1; any value other than 2 or 3 falls to the default branch and takes the
		// callback route.
		return (Integer) SPUtils.get(context, CALL_SET, 1);
	}

	public void setCallSet(int set) {
		SPUtils.put(context, CALL_SET, set);
	}

	public void DialBack(final String name, final String number) {
		switch (getCallSet()) {
		case 2:
			directCall(number);
			break;
		case 3:
			MMAlert.showAlert(context, "选择拨打方式", new String[] { "回拨", "直拨" }, "取消",
					new MMAlert.OnAlertSelectId() {
						@Override
						public void onClick(int whichButton) {
							// Index 0 is the first option and leads to the callback; every other
							// index dials directly.
							if (whichButton == 0) {
								backCall(name, number);
							} else {
								directCall(number);
							}
						}
					});
			break;
		default:
			backCall(name, number);
			break;
		}
	}

	private void backCall(String name, String number) {
		Intent intent = new Intent(context, OutCallActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("phone", number);
		context.startActivity(intent);
	}

	private void directCall(String number) {
		// ACTION_CALL dials at once without showing the dialer, which needs the CALL_PHONE
		// permission.
		context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
	}
}
