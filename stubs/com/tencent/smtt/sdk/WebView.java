/*
 * Stand-in for the X5 browser SDK's WebView (com.tencent.smtt.sdk), a renderer that is not rebuilt
 * here. It keeps the addresses it is asked to load, walks back through them and shows the current
 * one as plain text; it fetches and renders nothing.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WebView extends TextView {

	private final List<String> history = new ArrayList<String>();
	private int index = -1;
	private final WebSettings settings = new WebSettings();
	private WebChromeClient chromeClient;
	private WebViewClient viewClient;

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadUrl(String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		// Loading the page shown again reloads it in place.
		if (!url.equals(getUrl())) {
			while (history.size() > index + 1) {
				history.remove(history.size() - 1);
			}
			history.add(url);
			index++;
		}
		show();
	}

	private void show() {
		setText(getUrl());
		if (chromeClient != null) {
			chromeClient.onProgressChanged(this, 100);
		}
	}

	public String getUrl() {
		return index < 0 ? null : history.get(index);
	}

	public boolean canGoBack() {
		return index > 0;
	}

	public void goBack() {
		if (canGoBack()) {
			index--;
			show();
		}
	}

	public WebSettings getSettings() {
		return settings;
	}

	public void setWebChromeClient(WebChromeClient client) {
		this.chromeClient = client;
	}

	public void setWebViewClient(WebViewClient client) {
		this.viewClient = client;
	}

	/** Nothing is rendered, so no hit is ever on a link or an image. */
	public HitTestResult getHitTestResult() {
		return new HitTestResult();
	}

	public static class HitTestResult {
		public static final int UNKNOWN_TYPE = 0;
		public static final int ANCHOR_TYPE = 1;
		public static final int IMAGE_TYPE = 5;

		public int getType() {
			return UNKNOWN_TYPE;
		}

		public String getExtra() {
			return null;
		}
	}
}
