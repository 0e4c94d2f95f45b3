/*
 * Stand-in for the X5 browser SDK's WebViewClient: by default the page itself handles every link.
 */
package com.tencent.smtt.sdk;

public class WebViewClient {

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}
}
