package com.zalsatix.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list whose rows carry a menu from the creator on their right: a left swipe on a row shows it,
 * a tap on one of its items calls onMenuItemClick and hides it again, a plain tap stays an item
 * click.
 */
public class SwipeMenuListView extends ListView {
	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator creator;
	private OnMenuItemClickListener listener;
	private SwipeRow openRow;
	private float downX, downY;
	/** The gesture under way belongs to the menu and is kept from the list. */
	private boolean swiping;
	private int touchSlop;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		this.creator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(new BaseAdapter() {
			public int getCount() {
				return adapter.getCount();
			}

			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			public void registerDataSetObserver(DataSetObserver observer) {
				adapter.registerDataSetObserver(observer);
			}

			public void unregisterDataSetObserver(DataSetObserver observer) {
				adapter.unregisterDataSetObserver(observer);
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				SwipeRow row = (SwipeRow) convertView;
				View content = adapter.getView(position, row == null ? null : row.content, parent);
				if (row == null || row.content != content) {
					row = new SwipeRow(content);
				}
				row.position = position;
				row.close();
				return row;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			// A touch anywhere but on the open menu closes it.
			if (openRow != null && !(pointToPosition((int) downX, (int) downY) == openRow.position
					&& downX >= openRow.getRight() - openRow.width)) {
				openRow.close();
				swiping = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = downX - ev.getX();
			if (!swiping && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
				if (child instanceof SwipeRow) {
					swiping = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					((SwipeRow) child).open();
				}
			}
			break;
		default:
			break;
		}
		return swiping || super.dispatchTouchEvent(ev);
	}

	/** A row: the adapter's view over a hidden strip of menu buttons on the right. */
	private class SwipeRow extends FrameLayout {
		View content;
		int position, width;
		private SwipeMenu menu;
		private LinearLayout strip;

		SwipeRow(View content) {
			super(SwipeMenuListView.this.getContext());
			this.content = content;
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			menu = new SwipeMenu(getContext());
			if (creator != null) {
				creator.create(menu);
			}
			strip = new LinearLayout(getContext());
			for (int i = 0; i < menu.items.size(); i++) {
				SwipeMenuItem item = menu.items.get(i);
				TextView button = new TextView(getContext());
				button.setGravity(Gravity.CENTER);
				button.setBackgroundDrawable(item.background);
				button.setText(item.title);
				if (item.titleSize > 0) {
					button.setTextSize(item.titleSize);
				}
				button.setTextColor(item.titleColor);
				button.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						close();
						if (listener != null) {
							listener.onMenuItemClick(position, menu, index);
						}
					}
				});
				strip.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
				width += item.width;
			}
			addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
			strip.setVisibility(GONE);
		}

		void open() {
			strip.setVisibility(VISIBLE);
			content.setTranslationX(-width);
			openRow = this;
		}

		void close() {
			strip.setVisibility(GONE);
			content.setTranslationX(0);
			if (openRow == this) {
				openRow = null;
			}
		}
	}
}
