package com.zalsatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The dialer's number field: every change of its text is handed to the listener.
 */
public class AddressText extends EditText {
	public interface AddressTextListener {
		void onTextChange(String str);
	}

	private AddressTextListener listener;

	public AddressText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(AddressTextListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// The constructor sets the first text before any listener is given.
		if (listener != null) {
			listener.onTextChange(text.toString());
		}
	}
}
