package com.zalsatix.tools;

import android.content.Context;
import android.provider.CallLog;

/** Deletes calls from the phone's call log. */
public class CallsLogDB {
	private Context context;

	public CallsLogDB(Context context) {
		this.context = context;
	}

	/** Deletes every call of this number; true when some went. */
	public boolean deleteNumAll(String number) {
		return context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
				CallLog.Calls.NUMBER + "=?", new String[] { number }) > 0;
	}
}
