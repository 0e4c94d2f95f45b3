/*
 * Starts activities with optional extras, can finish the calling activity, and can exit the
 * process. getAppManager hands out one lazily created instance, and the three public startActivity
 * overloads all pass through to the private four-argument one with defaults filled in.
 */
package com.zalsatix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Activity Manager
 *
 */
public class AppManager {

	private String tag = AppManager.class.getSimpleName();
	private static AppManager instance;

	private AppManager() {

	}

	public static AppManager getAppManager() {
		// The instance is built on the first call; every later call returns that same object.
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	private void startActivity(Activity act, Class<?> cls, boolean isfinish, Bundle bundle) {
		if (act != null) {
			Intent intent = new Intent(act, cls);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			act.startActivity(intent);
			// Finishing right after startActivity lets the new screen take the caller's place
			// instead of stacking on top of it.
			if (isfinish) {
				act.finish();
			}
		} else {
			Log.e(tag, "act can't be null");
		}
	}

	public void startActivity(Activity act, Class<?> cls, boolean isfinish) {
		startActivity(act, cls, isfinish, null);
	}

	public void startActivity(Activity act, Class<?> cls) {
		startActivity(act, cls, false, null);
	}
	
	public void startActivity(Activity act, Class<?> cls, Bundle bundle) {
		startActivity(act, cls, false, bundle);
	}

	@SuppressLint("NewApi")
	public void AppExit(Context context) {
		try {
			ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// If getting the service or killing processes throws, the catch still calls
			// System.exit(0), so the process ends on both paths.
			activityMgr.killBackgroundProcesses(context.getPackageName());
			System.exit(0);
		} catch (Exception e) {
			System.exit(0);
		}
	}
}
