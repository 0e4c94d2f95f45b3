/*
 * Shows Contact rows with a name, a number and a logo, and draws a section header above the first
 * row of each run of equal sort keys. The header is decided by comparing each item's sort_key with
 * the previous item's, so a key gets a single header only when all of its rows are adjacent. Rows
 * are recycled through a ViewHolder stored in the view tag.
 */
package com.zalsatix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsatix.R;
import com.zalsatix.tools.Contact;

import java.util.List;
import java.util.Map;

public class ContactsListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Contact> lists;
	private Map<String, Integer> ints;

	public ContactsListAdapter(LayoutInflater inflater, List<Contact> lists,
			Map<String, Integer> ints) {
		this.inflater = inflater;
		this.lists = lists;
		this.ints = ints;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view != null) // 复用已缓存的视图
		{
			// The tag is always a ViewHolder here, because it is set whenever this adapter
			// inflates a row.
			holder = (ViewHolder) view.getTag();
		} else {
			// Passing the parent with false applies the list's layout parameters to the row
			// without attaching it.
			view = inflater.inflate(R.layout.contacts_cell, parent, false);

			// 优化当View中Item过大时，多次使用findViewById将会造成效率的降低的问题
			view.setTag(holder = new ViewHolder());
			holder.contact_name = view.findViewById(R.id.contact_name);
			holder.name_title = view.findViewById(R.id.name_title);
			holder.separator = view.findViewById(R.id.separator);
			holder.contact_num = view.findViewById(R.id.contact_num);
			holder.contact_icon = view.findViewById(R.id.contact_icon);

		}
		Contact item = lists.get(position);
		holder.contact_name.setText(item.name);
		holder.contact_num.setText(item.num);

		String sort_key;
		// "@" is shown as "#".
		if ("@".equals(item.sort_key)) {
			sort_key = "#";
		} else {
			sort_key = item.sort_key;
		}
		// 如果当前位置是第一行或与上一行首字母不同 则认为是第一次出现（搜索后的列表也成立）
		if (position == 0 || !item.sort_key.equals(lists.get(position - 1).sort_key)) {
			// The comparison uses the raw sort_key, so "@" rows group together while showing "#".
			// For example, keys A, A, B give header "A" at row 0, no header at row 1, and "B" at
			// row 2.
			holder.separator.setVisibility(View.VISIBLE);
			holder.separator.setText(sort_key);
		} else {
			// GONE removes the header and its space, including a header left on a recycled row.
			holder.separator.setVisibility(View.GONE);
		}
		// Icon values 1 to 4 select the matching logo; any other value falls back to the first
		// logo.
		switch (item.icon) {
		case 1:
			holder.contact_icon.setBackgroundResource(R.drawable.contacts_logo1);
			break;
		case 2:
			holder.contact_icon.setBackgroundResource(R.drawable.contacts_logo2);
			break;
		case 3:
			holder.contact_icon.setBackgroundResource(R.drawable.contacts_logo3);
			break;
		case 4:
			holder.contact_icon.setBackgroundResource(R.drawable.contacts_logo4);
			break;
		default:
			holder.contact_icon.setBackgroundResource(R.drawable.contacts_logo1);
			break;

		}

		return view;

	}

	private class ViewHolder {
		TextView contact_name;
		TextView name_title;
		TextView separator;
		TextView contact_num;
		ImageView contact_icon;
	}

}
