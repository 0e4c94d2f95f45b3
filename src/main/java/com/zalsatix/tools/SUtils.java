package com.zalsatix.tools;

import android.content.Context;

public class SUtils {

	private Context context;

	public SUtils(Context context) {
		this.context = context;
	}

	public void save(String key, String value) {
		SPUtils.put(context, key, value);
	}
}
