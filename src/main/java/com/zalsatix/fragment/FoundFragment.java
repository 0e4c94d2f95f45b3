package com.zalsatix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;

public class FoundFragment extends BaseFragment {
	public WebView mWebView;
	public void initVariables() { }
	public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }
	public void loadData(View view) { }
	public void initListener() { }
	public void goBack() { }
}
