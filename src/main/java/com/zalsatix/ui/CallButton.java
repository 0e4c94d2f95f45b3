package com.zalsatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.zalsatix.tools.CallManager;

/**
 * Calls the number typed in the address field, with the number as the name.
 */
public class CallButton extends Button {
	public CallButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAddressWidget(final AddressText address) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String number = address.getText().toString();
				if (number.length() == 0) {
					return;
				}
				new CallManager(getContext()).DialBack(number, number);
			}
		});
	}
}
