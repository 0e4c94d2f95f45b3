package com.zalsatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * Deletes the last character of the address field.
 */
public class EraseButton extends Button {
	public EraseButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAddressWidget(final AddressText address) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int length = address.getText().length();
				if (length > 0) {
					address.getText().delete(length - 1, length);
				}
			}
		});
	}
}
