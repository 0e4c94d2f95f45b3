package com.zalsatix.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a swipe menu: background, width in pixels, title (size, colour) and icon. */
public class SwipeMenuItem {
	public Drawable background;
	public int width, titleSize, titleColor, icon;
	public String title;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSize(int size) {
		this.titleSize = size;
	}

	public void setTitleColor(int color) {
		this.titleColor = color;
	}

	public void setIcon(int resId) {
		this.icon = resId;
	}
}
