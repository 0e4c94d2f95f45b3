package com.zalsatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class EraseButton extends ImageView {
	public EraseButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setAddressWidget(AddressText address) { }
}
