package com.zalsatix.tools;

import android.content.Context;

public class CallManager {
	public CallManager(Context context) {
	}
	public int getCallSet() { return 1; }
	public void setCallSet(int set) { }
	public void DialBack(String name, String number) { }
}
