package com.zalsatix.net;

import android.app.Activity;

import com.zalsatix.tools.CallsLogUtils;
import com.zalsatix.tools.ContactDB;

/** Loads the phone's contacts into ContactDB and its call log into CallsLogUtils. */
public class LoadPhone {
	public LoadPhone(Activity activity) {
		ContactDB.Instance().load(activity.getContentResolver());
		CallsLogUtils.instance().load(activity.getContentResolver());
	}
}
