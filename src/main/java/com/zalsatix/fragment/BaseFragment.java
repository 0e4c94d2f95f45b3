package com.zalsatix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Template of every page: initVariables in onCreate; the view from initViews gets loadData and
 * initListener before it is shown.
 */
public abstract class BaseFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariables();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = initViews(inflater, container, savedInstanceState);
		loadData(view);
		initListener();
		return view;
	}

	public abstract void initVariables();

	public abstract View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	public abstract void loadData(View view);

	public abstract void initListener();
}
