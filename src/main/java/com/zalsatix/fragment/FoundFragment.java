/*
 * Shows the discovery page in an embedded WebView with JavaScript on, loading UserConfig.found_url
 * when it is set and HOME_URL otherwise. A plain WebViewClient keeps followed links inside the
 * view. goBack uses the view set up in loadData, so it only works after the view exists.
 */
package com.zalsatix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zalsatix.R;
import com.zalsatix.entity.UserConfig;
import com.zalsatix.tools.Util;

/**
 * 发现: the page saved as found_url, or the portal home.
 */
public class FoundFragment extends BaseFragment {

	public static final String HOME_URL = "http://www.portal.example";

	public WebView mWebView;

	private String url;

	@Override
	public void initVariables() {
		// Read once, in onCreate, so a new found_url takes effect only when the fragment is
		// created again.
		url = UserConfig.instance().found_url;
		if (Util.isNull(url)) {
			url = HOME_URL;
		}
	}

	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout params are not applied to the root.
		return inflater.inflate(R.layout.fragment_found, null);
	}

	@Override
	public void loadData(View view) {
		mWebView = view.findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(url);
	}

	@Override
	public void initListener() {
	}

	public void goBack() {
		mWebView.goBack();
	}
}
