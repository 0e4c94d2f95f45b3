package com.zalsatix.ui;

import android.content.Context;

public class SwipeMenu {
	public SwipeMenu(Context context) {
	}
	public void addMenuItem(SwipeMenuItem item) { }
}
