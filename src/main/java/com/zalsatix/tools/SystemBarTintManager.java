package com.zalsatix.tools;

import android.app.Activity;

public class SystemBarTintManager {
	public SystemBarTintManager(Activity activity) {
	}
	public void setStatusBarTintEnabled(boolean enabled) { }
	public void setStatusBarTintResource(int res) { }
}
