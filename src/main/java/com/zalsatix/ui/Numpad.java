package com.zalsatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalsatix.R;

/**
 * The dial pad of layout numpad: each key types its own text into the address field.
 */
public class Numpad extends LinearLayout {

	private static final int[] KEYS = { R.id.Digit1, R.id.Digit2, R.id.Digit3, R.id.Digit4, R.id.Digit5,
			R.id.Digit6, R.id.Digit7, R.id.Digit8, R.id.Digit9, R.id.DigitStar, R.id.Digit00, R.id.DigitHash };

	public Numpad(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.numpad, this);
	}

	public void setAddressWidget(final AddressText address) {
		for (int id : KEYS) {
			findViewById(id).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					address.append(((Button) v).getText());
				}
			});
		}
	}
}
