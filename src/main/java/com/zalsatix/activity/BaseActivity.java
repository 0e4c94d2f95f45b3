package com.zalsatix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Template of every screen: initVariables, the full-screen choice, initViews, initListener and
 * loadData run in that order in onCreate.
 */
public abstract class BaseActivity extends Activity {

	/** Cleared in initVariables by screens that keep the status bar. */
	protected boolean mAllowFullScreen = true;

	public Handler mhandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariables();
		if (mAllowFullScreen) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		initViews(savedInstanceState);
		initListener();
		loadData();
	}

	public void initVariables() {
	}

	public abstract void initViews(Bundle savedInstanceState);

	public void initListener() {
	}

	public abstract void loadData();

	public <T extends View> T getView(int id) {
		return findViewById(id);
	}
}
