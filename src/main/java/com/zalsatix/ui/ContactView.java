package com.zalsatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Map;

public class ContactView extends View {
	public String str = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	public ContactView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setData(Map<String, Integer> map) { }
}
