package com.zalsatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class Numpad extends LinearLayout {
	public Numpad(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setAddressWidget(AddressText address) { }
}
