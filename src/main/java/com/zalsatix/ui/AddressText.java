package com.zalsatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class AddressText extends EditText {
	public interface AddressTextListener {
		void onTextChange(String str);
	}
	public AddressText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setListener(AddressTextListener listener) { }
}
