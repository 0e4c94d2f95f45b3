/*
 * Opens the shop site in a WebView already logged in. Before loading, it drops the session cookies
 * and sets, for SHOP_URL, the cookie saved as shop_cookies by AppActionImpl.LoginShop. The cookie
 * steps must come before loadUrl, or the first request would go out without the login.
 */
package com.zalsatix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zalsatix.R;
import com.zalsatix.tools.SPUtils;

/**
 * 商城: the shop, with the session cookies of the shop login.
 */
public class ShopFragment extends BaseFragment {

	public static final String SHOP_URL = "http://www.shop.example";

	public WebView mWebView;

	@Override
	public void initVariables() {
	}

	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shop, null);
	}

	@Override
	public void loadData(View view) {
		// Each piece split on ";" is set as one cookie; when nothing is saved, the loop runs once
		// with an empty string.
		String cookies = (String) SPUtils.get(getActivity(), "shop_cookies", "");
		CookieSyncManager.createInstance(getActivity());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Clears the session cookies of an earlier login before the saved one is set.
		cookieManager.removeSessionCookie();
		for (String cookie : cookies.split(";")) {
			cookieManager.setCookie(SHOP_URL, cookie);
		}
		// Flushes the cookie store so the page request carries the cookie just set.
		CookieSyncManager.getInstance().sync();

		mWebView = view.findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(SHOP_URL);
	}

	@Override
	public void initListener() {
	}
}
