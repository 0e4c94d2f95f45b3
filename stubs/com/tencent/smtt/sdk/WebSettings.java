/*
 * Stand-in for the X5 browser SDK's WebSettings: the settings the app gives are accepted and
 * have no effect, as nothing is rendered.
 */
package com.tencent.smtt.sdk;

public class WebSettings {

	public enum LayoutAlgorithm {
		NORMAL, SINGLE_COLUMN, NARROW_COLUMNS
	}

	public void setJavaScriptEnabled(boolean flag) {
	}

	public void setDefaultTextEncodingName(String encoding) {
	}

	public void setBuiltInZoomControls(boolean enabled) {
	}

	public void setSupportZoom(boolean support) {
	}

	public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
	}

	public void setUseWideViewPort(boolean use) {
	}

	public void setLoadWithOverviewMode(boolean overview) {
	}

	public void setSavePassword(boolean save) {
	}

	public void setSaveFormData(boolean save) {
	}

	public void setGeolocationEnabled(boolean flag) {
	}

	public void setGeolocationDatabasePath(String databasePath) {
	}

	public void setDomStorageEnabled(boolean flag) {
	}

	public void setAllowFileAccess(boolean allow) {
	}

	public void setAllowFileAccessFromFileURLs(boolean flag) {
	}

	public void setAllowUniversalAccessFromFileURLs(boolean flag) {
	}

	public void setMediaPlaybackRequiresUserGesture(boolean require) {
	}
}
