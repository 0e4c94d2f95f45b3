package com.zalsatix.ui;

import android.content.Context;

public class UpdateManager {
	public UpdateManager(Context context, String url, String version) {
	}
	public void checkUpdate() { }
}
