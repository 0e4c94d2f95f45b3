/*
 * Groups the call log by number. A map finds each number's bean, while the list keeps first-seen
 * order, so with the DATE DESC query the number with the latest call comes first. Each row becomes
 * a CallsLogbean with formatted date and time, a today flag, its type and its duration text.
 * instance() creates the singleton lazily without locking.
 */
package com.zalsatix.tools;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CallLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The phone's call log grouped by number, newest call first. The one list it keeps is refilled on
 * each load, so the history page can hold on to it.
 */
public class CallsLogUtils {
	private static CallsLogUtils instance;
	private final LinkedList<ContactBean> logs = new LinkedList<ContactBean>();

	public static CallsLogUtils instance() {
		if (instance == null) {
			instance = new CallsLogUtils();
		}
		return instance;
	}

	public LinkedList<ContactBean> getCallsLogs() {
		return logs;
	}

	public void clear() {
		logs.clear();
	}

	/** Reads the call log again into the list. */
	public void load(ContentResolver resolver) {
		Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls.NUMBER,
				CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION },
				null, null, CallLog.Calls.DATE + " DESC");
		// Cleared before the null check, so a failed query leaves an empty list rather than stale
		// entries.
		logs.clear();
		if (cursor == null) {
			return;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
		// A call counts as today when its yyyyMMdd string in the default time zone equals the one
		// taken here at load time.
		String today = dayFormat.format(new Date());
		Map<String, ContactBean> map = new HashMap<String, ContactBean>();
		while (cursor.moveToNext()) {
			String number = cursor.getString(0);
			String name = cursor.getString(1);
			ContactBean bean = map.get(number);
			if (bean == null) {
				bean = new ContactBean();
				bean.contactNumber = number;
				// The number serves as the name until a row brings a cached name.
				bean.contactName = number;
				map.put(number, bean);
				logs.add(bean);
			}
			// Only the first non-empty name sticks, since later rows find the name no longer equal
			// to the number. For example, rows newest first with names null, "A", "B" give "A".
			if (name != null && name.length() > 0 && bean.contactName.equals(number)) {
				bean.contactName = name;
			}
			Date date = new Date(cursor.getLong(3));
			CallsLogbean call = new CallsLogbean();
			call.type = cursor.getInt(2);
			call.date = dateFormat.format(date);
			call.time = timeFormat.format(date);
			call.istoday = today.equals(dayFormat.format(date));
			// The raw seconds from the log are shown with the suffix, for example 65 becomes
			// "65秒", with no conversion to minutes.
			call.duraction = cursor.getLong(4) + "秒";
			bean.list.add(call);
		}
		cursor.close();
	}
}
