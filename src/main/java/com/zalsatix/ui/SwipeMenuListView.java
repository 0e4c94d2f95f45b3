package com.zalsatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {
	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}
	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setMenuCreator(SwipeMenuCreator creator) { }
	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) { }
}
