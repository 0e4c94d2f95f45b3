/*
 * Seeds a call log and checks the history tab (one row per number, newest call first, with a call
 * count), row times and icons, HistoryDetailActivity and its contact actions, swipe-to-delete,
 * refresh when a new call is added, and CallsLogUtils and CallsLogDB called directly. Three calls
 * are seeded: an incoming call from 张三 today at 00:00, then a missed and an outgoing call from one
 * unnamed number three and two days back. The history page should therefore show two rows, with
 * counts (1) and (2).
 */
package com.zalsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsatix.activity.HistoryDetailActivity;
import com.zalsatix.activity.MainActivity;
import com.zalsatix.tools.CallsLogDB;
import com.zalsatix.tools.CallsLogUtils;
import com.zalsatix.tools.ContactBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;

import device.DeviceProvider;

/** The history page, its detail, swipe-to-delete and following new calls. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends AppTestBase {

	/**
	 * One day in milliseconds, 86,400,000; the L suffix keeps the product a long.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	/**
	 * The 00:00 minute of today, set in seedCalls; the other seeded dates are whole days before
	 * it.
	 */
	private long today;

	@Before
	public void seedCalls() {
		// Registers DeviceProvider under the call-log authority, so the app and the test share one
		// call table.
		Robolectric.setupContentProvider(DeviceProvider.class, CallLog.AUTHORITY);
		Calendar c = Calendar.getInstance();
		// Only hour and minute are cleared; the seconds and milliseconds stay as they are, which
		// does not matter because the shown times use hours and minutes only.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		today = c.getTimeInMillis();
		addCall("13800000001", "张三", Calls.INCOMING_TYPE, today, 65);
		addCall("13700000009", null, Calls.MISSED_TYPE, today - 3 * DAY, 0);
		addCall("13700000009", null, Calls.OUTGOING_TYPE, today - 2 * DAY, 10);
	}

	/**
	 * Inserts one call row; a null name leaves no cached name, and such rows are expected to be
	 * shown under the number.
	 */
	private void addCall(String number, String name, int type, long date, int duration) {
		ContentValues values = new ContentValues();
		values.put(Calls.NUMBER, number);
		values.put(Calls.CACHED_NAME, name);
		values.put(Calls.TYPE, type);
		values.put(Calls.DATE, date);
		values.put(Calls.DURATION, duration);
		app.getContentResolver().insert(Calls.CONTENT_URI, values);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Sends one synthetic touch whose down time and event time are both the current uptime.
	 */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void historyPageDetailSwipeDeleteAndNewCalls() throws Exception {
		saveUser("13800138000", "abc123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.menu_bottom_1).performClick();
		waitFor(() -> true);
		ListView list = main.findViewById(R.id.historyList);
		// Today's call is expected to show only HH:mm, older ones a full date in yyyy-MM-dd HH:mm,
		// and an incoming latest call the incoming icon.
		assertEquals(2, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("张三 (1)", text(row, R.id.history_name));
		assertEquals("00:00", text(row, R.id.hitsory_time));
		assertTrue(shows(row, "详情"));
		assertEquals(R.drawable.call_status_incoming,
				shadowOf(row.findViewById(R.id.history_state).getBackground()).getCreatedFromResId());
		row = list.getChildAt(1);
		assertEquals("13700000009 (2)", text(row, R.id.history_name));
		String older = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(today - 2 * DAY);
		assertEquals(older, text(row, R.id.hitsory_time));

		// Tapping the row calls the number; tapping its info button opens the detail screen
		// instead.
		list.performItemClick(row, 1, 1);
		assertEquals("13700000009", shadowOf(main).getNextStartedActivity().getStringExtra("phone"));
		row.findViewById(R.id.history_info).performClick();
		HistoryDetailActivity detail = Robolectric.buildActivity(HistoryDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView calls = detail.findViewById(R.id.detailList);
		// The detail lists that number's calls newest first: the outgoing one with "10秒" as its
		// duration, then the missed one.
		assertEquals(2, calls.getAdapter().getCount());
		View cell = calls.getAdapter().getView(0, null, calls);
		assertEquals(older, text(cell, R.id.detail_time));
		assertEquals("呼出", text(cell, R.id.detail_status));
		assertEquals("10秒", text(cell, R.id.detail_duration));
		assertEquals("未接", text(calls.getAdapter().getView(1, null, calls), R.id.detail_status));
		// With no contact saved for the number, the panel for adding it as a contact is expected
		// to be visible.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.no_contact).getVisibility());
		assertTrue(shows((View) detail.findViewById(R.id.detail_call).getParent(), "拨打"));
		detail.findViewById(R.id.detail_call).performClick();
		assertEquals("13700000009", shadowOf(detail).getNextStartedActivity().getStringExtra("phone"));
		detail.findViewById(R.id.add_new_contact).performClick();
		Intent add = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		assertEquals("13700000009", add.getStringExtra("phone"));
		// Registers an activity for INSERT_OR_EDIT on a contact item with the package manager
		// before the add-to-existing button is pressed; the button is expected to start that
		// action.
		Intent edit = new Intent(Intent.ACTION_INSERT_OR_EDIT).setType("vnd.android.cursor.item/contact");
		ResolveInfo editor = new ResolveInfo();
		editor.activityInfo = new ActivityInfo();
		editor.activityInfo.packageName = "contacts";
		editor.activityInfo.name = "Editor";
		shadowOf(detail.getPackageManager()).addResolveInfoForIntent(edit, editor);
		detail.findViewById(R.id.add_old_contact).performClick();
		assertEquals(Intent.ACTION_INSERT_OR_EDIT, shadowOf(detail).getNextStartedActivity().getAction());

		// Vertical middle of the first row, used for every touch of the swipe.
		float y = list.getChildAt(0).getTop() + list.getChildAt(0).getHeight() / 2f;
		// Dragging 200 px leftward from near the right edge is expected to reveal the row's delete
		// button.
		touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 20, y);
		touch(list, MotionEvent.ACTION_MOVE, list.getWidth() - 220, y);
		touch(list, MotionEvent.ACTION_UP, list.getWidth() - 220, y);
		waitFor(() -> true);
		assertTrue(shows(list.getChildAt(0), "删除"));
		// A tap 10 px from the right edge hits the revealed button; it removes the row and all of
		// that number's calls from the provider.
		touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y);
		touch(list, MotionEvent.ACTION_UP, list.getWidth() - 10, y);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("13700000009 (2)", text(list.getChildAt(0), R.id.history_name));
		assertEquals(0, count("13800000001"));

		// A call inserted while the page is open is expected to appear first in the list, so the
		// page follows changes to the provider.
		addCall("13500000000", null, Calls.INCOMING_TYPE, System.currentTimeMillis(), 5);
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("13500000000 (1)", text(list.getChildAt(0), R.id.history_name));
	}

	/**
	 * Counts provider rows for one number using a bound selection argument, and closes the cursor
	 * before returning.
	 */
	private int count(String number) {
		Cursor cursor = app.getContentResolver().query(Calls.CONTENT_URI, null, Calls.NUMBER + "=?",
				new String[] { number }, null);
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	@Test
	public void callsLogGroupsByNumberNewestFirstAndDeletesOneNumber() {
		// Adds a second call for 张三's number at 00:01 today with no cached name; the group keeps
		// the name 张三 and puts this newer call first.
		addCall("13800000001", null, Calls.OUTGOING_TYPE, today + 60000, 3);
		// The list is taken before load, so assertSame shows that load refills the same LinkedList
		// instead of replacing it.
		LinkedList<ContactBean> logs = CallsLogUtils.instance().getCallsLogs();
		CallsLogUtils.instance().load(app.getContentResolver());
		assertSame(logs, CallsLogUtils.instance().getCallsLogs());
		assertEquals(2, logs.size());
		ContactBean named = logs.get(0);
		assertEquals("张三", named.contactName);
		assertEquals(Calls.OUTGOING_TYPE, named.list.get(0).type);
		assertTrue(named.list.get(0).istoday);
		assertEquals("00:01", named.list.get(0).time);
		assertEquals("13700000009", logs.get(1).contactName);
		assertFalse(logs.get(1).list.get(0).istoday);

		// deleteNumAll is expected to return false when no row matches and true when it deletes;
		// the other number keeps both of its rows.
		CallsLogDB db = new CallsLogDB(app);
		assertFalse(db.deleteNumAll("10086"));
		assertTrue(db.deleteNumAll("13700000009"));
		assertEquals(0, count("13700000009"));
		assertEquals(2, count("13800000001"));
	}
}
