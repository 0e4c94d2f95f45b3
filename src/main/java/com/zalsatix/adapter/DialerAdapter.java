package com.zalsatix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalsatix.tools.Contact;

import java.util.List;

public class DialerAdapter extends BaseAdapter {
	public DialerAdapter(Context context, List<Contact> list) {
	}
	public int getCount() { return 0; }
	public Object getItem(int position) { return null; }
	public long getItemId(int position) { return position; }
	public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
