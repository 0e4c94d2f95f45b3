package com.zalsatix.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The items a swipe on a row reveals, from left to right. */
public class SwipeMenu {
	public List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
