package com.zalsatix.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zalsatix.listener.ContactSearchListener;
import com.zalsatix.tools.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts search box: on each change hands the contacts whose name or number contains the
 * text (all of them when it is empty) to the listener.
 */
public class SearchText extends EditText {
	private ContactSearchListener listener;
	private List<Contact> lists = new ArrayList<Contact>();

	public SearchText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (listener == null) {
					return;
				}
				String text = s.toString();
				List<Contact> found = new ArrayList<Contact>();
				for (Contact contact : lists) {
					if ((contact.name != null && contact.name.contains(text))
							|| (contact.num != null && contact.num.contains(text))) {
						found.add(contact);
					}
				}
				listener.search(found);
			}
		});
	}

	public void setContacts(ContactSearchListener listener) {
		this.listener = listener;
	}

	public void setContactsLists(List<Contact> list) {
		this.lists = list;
	}
}
