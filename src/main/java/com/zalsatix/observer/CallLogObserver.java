package com.zalsatix.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.zalsatix.fragment.HistoryFragment;
import com.zalsatix.tools.CallsLogUtils;

/** Reloads the call log when it changes and shows it again on the history page. */
public class CallLogObserver extends ContentObserver {
	private Context context;
	private HistoryFragment history;

	public CallLogObserver(Context context, HistoryFragment history) {
		super(new Handler());
		this.context = context;
		this.history = history;
	}

	@Override
	public void onChange(boolean selfChange) {
		CallsLogUtils.instance().load(context.getContentResolver());
		history.refresh();
	}
}
