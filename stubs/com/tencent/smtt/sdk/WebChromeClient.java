/*
 * Stand-in for the X5 browser SDK's WebChromeClient: the callbacks the app overrides, doing
 * nothing by default.
 */
package com.tencent.smtt.sdk;

import android.view.View;

public class WebChromeClient {

	public void onReceivedTitle(WebView view, String title) {
	}

	public void onProgressChanged(WebView view, int newProgress) {
	}

	public void onHideCustomView() {
	}

	public View getVideoLoadingProgressView() {
		return null;
	}
}
