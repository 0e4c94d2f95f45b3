/*
 * Shows one contact's numbers as a list, one contact_cell row per string, with the string itself
 * as the row's text. Recycled rows get only their text set again.
 */
package com.zalsatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsatix.R;

import java.util.List;

/**
 * The numbers of one contact, one row a number.
 */
public class ContactPhoneAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> list;

	/**
	 * The list is kept by reference, so the caller can change it and then call
	 * notifyDataSetChanged to show the change.
	 */
	public ContactPhoneAdapter(Context context, List<String> list) {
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
		// The position serves as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contact_cell, parent, false);
		}
		((TextView) convertView.findViewById(R.id.contact_phone)).setText(list.get(position));
		return convertView;
	}
}
