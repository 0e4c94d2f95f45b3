package com.zalsatix.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.zalsatix.fragment.HistoryFragment;

public class CallLogObserver extends ContentObserver {
	public CallLogObserver(Context context, HistoryFragment history) {
		super(new Handler());
	}
}
