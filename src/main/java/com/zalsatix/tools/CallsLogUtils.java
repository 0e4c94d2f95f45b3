package com.zalsatix.tools;

import java.util.LinkedList;

public class CallsLogUtils {
	private static CallsLogUtils instance;
	private final LinkedList<ContactBean> logs = new LinkedList<ContactBean>();
	public static CallsLogUtils instance() {
		if (instance == null) {
			instance = new CallsLogUtils();
		}
		return instance;
	}
	public LinkedList<ContactBean> getCallsLogs() { return logs; }
	public void clear() { logs.clear(); }
}
