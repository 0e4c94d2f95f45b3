/*
 * Lists individual CallsLogbean records, one row each, showing the call's date, a Chinese label
 * for its direction and its duration text. Rows reuse convertView and keep a ViewHolder in the
 * tag, so findViewById runs only for newly inflated rows.
 */
package com.zalsatix.adapter;

import android.content.Context;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsatix.R;
import com.zalsatix.tools.CallsLogbean;

import java.util.List;

public class HistoryDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CallsLogbean> list;

	public HistoryDetailAdapter(Context context, List<CallsLogbean> list) {
		super();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a null view triggers inflation; a non-null view must carry the ViewHolder tag,
		// which holds for rows this adapter created.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the list's layout parameters are not applied to
			// the row's root.
			convertView = inflater.inflate(R.layout.history_detail_cell, null);
			holder.detail_time = convertView.findViewById(R.id.detail_time);
			holder.detail_status = convertView.findViewById(R.id.detail_status);
			holder.detail_duration = convertView.findViewById(R.id.detail_duration);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// Each bind rewrites all three fields, so nothing from a recycled row's previous record
		// remains.
		CallsLogbean cbean = list.get(position);
		holder.detail_time.setText(cbean.date);
		String str="";
		// A type not listed below shows an empty label.
		switch (cbean.type) {
		case CallLog.Calls.INCOMING_TYPE:
			// The labels are "incoming" (呼入), "outgoing" (呼出) and "missed" (未接).
			str="呼入";
			break;
		case CallLog.Calls.OUTGOING_TYPE:
			str="呼出";
			break;
		case CallLog.Calls.MISSED_TYPE:
			str="未接";
			break;
		}
		holder.detail_status.setText(str);
		// The duration is already text and is shown as stored, without formatting.
		holder.detail_duration.setText(cbean.duraction);
		return convertView;
	}

	class ViewHolder {
		public TextView detail_time;
		public TextView detail_status;
		public TextView detail_duration;
	}
}
