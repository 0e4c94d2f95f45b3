/*
 * Stand-in for the X5 browser SDK's CookieSyncManager: the stand-in CookieManager holds its
 * cookies in memory, so there is nothing to write out.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {

	private static CookieSyncManager instance;

	public static synchronized CookieSyncManager createInstance(Context context) {
		if (instance == null) {
			instance = new CookieSyncManager();
		}
		return instance;
	}

	public static synchronized CookieSyncManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException("CookieSyncManager::createInstance() needs to be called first");
		}
		return instance;
	}

	public void sync() {
	}
}
