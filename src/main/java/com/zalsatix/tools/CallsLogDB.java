package com.zalsatix.tools;

import android.content.Context;

public class CallsLogDB {
	public CallsLogDB(Context context) {
	}
	public boolean deleteNumAll(String number) { return false; }
}
