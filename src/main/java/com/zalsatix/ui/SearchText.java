package com.zalsatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zalsatix.listener.ContactSearchListener;
import com.zalsatix.tools.Contact;

import java.util.List;

public class SearchText extends EditText {
	public SearchText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setContacts(ContactSearchListener listener) { }
	public void setContactsLists(List<Contact> list) { }
}
