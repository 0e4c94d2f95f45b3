package com.zalsatix.tools;

import java.io.Serializable;

/** One call: its date and time, whether it was today, CallLog.Calls type and duration text. */
public class CallsLogbean implements Serializable {
	public String date, time, duraction;
	public boolean istoday;
	public int type;
}
