/*
 * Lists the contacts found by a dialer search as dialer_search_cell rows, each with the contact's
 * name and its first number (Contact.num). The list is kept by reference, so the caller can refill
 * it and notify the adapter. Rows are inflated once and then reused.
 */
package com.zalsatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsatix.R;
import com.zalsatix.tools.Contact;

import java.util.List;

/**
 * The contacts matching the digits typed on the dialer, with their name and number.
 */
public class DialerAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Contact> list;

	public DialerAdapter(Context context, List<Contact> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it changes when the search results are replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dialer_search_cell, parent, false);
		}
		Contact contact = list.get(position);
		((TextView) convertView.findViewById(R.id.dialer_search_name)).setText(contact.name);
		((TextView) convertView.findViewById(R.id.dialer_search_num)).setText(contact.num);
		return convertView;
	}
}
