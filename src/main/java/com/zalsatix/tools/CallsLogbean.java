package com.zalsatix.tools;

import java.io.Serializable;

public class CallsLogbean implements Serializable {
	public String date, time, duraction;
	public boolean istoday;
	public int type;
}
