package com.zalsatix.net;

import android.app.Activity;

public class LoadPhone {
	public LoadPhone(Activity activity) {
	}
}
