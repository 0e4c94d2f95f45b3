/*
 * Binds a list of ContactBean entries to list rows, one row per bean, where each bean groups
 * several call records. Each row shows the name with the number of grouped records, the number,
 * and the time or date and call-type icon taken from the bean's first record. Tapping the row's
 * info icon opens HistoryDetailActivity and passes the bean in a Bundle. The list is held by
 * reference, so getCount and getView read whatever the caller has put in it at that moment.
 */
package com.zalsatix.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsatix.R;
import com.zalsatix.activity.AppManager;
import com.zalsatix.activity.HistoryDetailActivity;
import com.zalsatix.tools.ContactBean;

import java.util.LinkedList;

public class CallHistoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private LinkedList<ContactBean> showLogs;
	private Activity context;

	/**
	 * The context is kept as an Activity because it is handed to AppManager to start the detail
	 * screen.
	 */
	public CallHistoryAdapter(Activity context, LinkedList<ContactBean> showLogs) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.showLogs = showLogs;
	}

	public int getCount() {
		return showLogs.size();
	}

	public Object getItem(int i) {
		return showLogs.get(i);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;
		// A recycled view with no Holder tag is handled the same as no view and is inflated fresh.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.history_call_cell, null);
			holder = new Holder();
			holder.history_info = convertView.findViewById(R.id.history_info);
			holder.history_name = convertView.findViewById(R.id.history_name);
			holder.hitsory_time = convertView.findViewById(R.id.hitsory_time);
			holder.history_num = convertView.findViewById(R.id.history_num);
			holder.history_state = convertView.findViewById(R.id.history_state);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();

		// Any exception while binding, such as a bean whose record list is empty so that
		// list.get(0) throws, is printed, and the view is still returned with whatever it already
		// showed.
		try {
			// Declared final so the click listener below can capture the bean for this position.
			final ContactBean mContactBean = showLogs.get(position);
			// For example, a contact "Ann" with 3 grouped records shows "Ann (3)".
			holder.history_name.setText(mContactBean.contactName + " ("
					+ mContactBean.list.size() + ")");
			String str_time;
			// Only the first record is used: its time is shown when istoday is true, otherwise its
			// date.
			if (mContactBean.list.get(0).istoday) {
				str_time = mContactBean.list.get(0).time;
			} else {
				str_time = mContactBean.list.get(0).date;
			}

			// Any type other than these three shows no status icon.
			switch (mContactBean.list.get(0).type) {
			case CallLog.Calls.INCOMING_TYPE:

				holder.history_state
						.setBackgroundResource(R.drawable.call_status_incoming);
				break;
			case CallLog.Calls.OUTGOING_TYPE:

				holder.history_state
						.setBackgroundResource(R.drawable.call_status_outgoing);
				break;
			case CallLog.Calls.MISSED_TYPE:
				holder.history_state
						.setBackgroundResource(R.drawable.call_status_missed);
				break;
			default:
				// Resetting to 0 removes an icon left on a recycled row.
				holder.history_state.setBackgroundResource(0);
				break;

			}

			holder.hitsory_time.setText(str_time);
			holder.history_num.setText(mContactBean.contactNumber);

			// A new listener is set on every bind, so a recycled row opens the bean now at its
			// position and not the one it showed before.
			holder.history_info.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					// The detail screen has to read the same "mContactBean" key; putSerializable
					// requires ContactBean to be Serializable.
					bundle.putSerializable("mContactBean", mContactBean);
					AppManager.getAppManager().startActivity(context,
							HistoryDetailActivity.class, bundle);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Caches the row's child views in the view tag so that findViewById runs only when a row is
	 * inflated.
	 */
	class Holder {
		TextView history_name, hitsory_time, history_num;
		ImageView history_state;
		ImageView history_info;

	}
}
