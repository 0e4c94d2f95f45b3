package com.zalsatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CallButton extends ImageView {
	public CallButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setAddressWidget(AddressText address) { }
}
