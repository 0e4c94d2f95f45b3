package com.zalsatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.zalsatix.tools.CallManager;
import com.zalsatix.tools.Contact;
import com.zalsatix.tools.ContactDB;

/**
 * Calls the number typed in the address field, under the name of the contact that has it.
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
				String name = number;
				for (Contact contact : ContactDB.Instance().searchList(number)) {
					if (number.equals(contact.num)) {
						name = contact.name;
					}
				}
				new CallManager(getContext()).DialBack(name, number);
			}
		});
	}
}
