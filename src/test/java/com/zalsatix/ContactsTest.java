/*
 * Seeds a contacts provider and checks the contacts tab's grouped list, its letter strip, search,
 * the contact detail screen, dialer digit matching, ContactDB's grouping and search, and the plain
 * CommonActivity page. JUnit runs the base class's @Before first, so the backend and user config
 * exist before seedContacts inserts rows. Five phone rows cover four contacts, because id 2 has
 * two numbers; the detail screen shows them as one contact with two phones.
 */
package com.zalsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsatix.activity.CommonActivity;
import com.zalsatix.activity.ContactDetailActivity;
import com.zalsatix.activity.MainActivity;
import com.zalsatix.activity.OutCallActivity;
import com.zalsatix.tools.Contact;
import com.zalsatix.tools.ContactDB;
import com.zalsatix.ui.ContactView;
import com.zalsatix.ui.SearchText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import device.DeviceProvider;

/** The contacts page and detail, dialer contact matching and the plain page. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends AppTestBase {

	@Before
	public void seedContacts() {
		// Registers DeviceProvider under the contacts authority, so inserts and queries on
		// Phone.CONTENT_URI reach it.
		Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
		addContact(1, "Zoe", "Zoe", "13600000003");
		addContact(2, "李四", "LI SI", "13900000002");
		addContact(2, "李四", "LI SI", "02088886666");
		addContact(3, "张三", "ZHANG SAN", "13800000001");
		addContact(4, "110", "110", "110");
	}

	/**
	 * Inserts one phone row; rows sharing a CONTACT_ID form one contact, and sortKey decides its
	 * letter group.
	 */
	private void addContact(long id, String name, String sortKey, String number) {
		ContentValues values = new ContentValues();
		values.put(Phone.CONTACT_ID, id);
		values.put(Phone.DISPLAY_NAME, name);
		values.put(Phone.SORT_KEY_PRIMARY, sortKey);
		values.put(Phone.NUMBER, number);
		app.getContentResolver().insert(Phone.CONTENT_URI, values);
	}

	private MainActivity launchMain() throws Exception {
		saveUser("13800138000", "abc123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A condition that is already true just drains the main looper once, so work posted during
		// setup has run.
		waitFor(() -> true);
		return main;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void contactsPageGroupsJumpsSearchesAndOpensDetail() throws Exception {
		// Ten more Z contacts make 4 + 10 = 14 list rows, the count checked below.
		for (int i = 0; i < 10; i++) {
			addContact(10 + i, "Zz" + i, "ZZ" + i, "1500000000" + i);
		}
		MainActivity main = launchMain();
		main.findViewById(R.id.menu_bottom_2).performClick();
		waitFor(() -> true);
		ListView list = main.findViewById(R.id.contactsList);
		// Expected first rows: a separator shows only on a group's first row, "110" sorts under #
		// ahead of the letters, and Zz0 follows 张三 inside Z, so it has no separator.
		String[][] rows = { { "110", "#" }, { "李四", "L" }, { "张三", "Z" }, { "Zz0", null } };
		assertEquals(14, list.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(rows[i][0], text(row, R.id.contact_name));
			View separator = row.findViewById(R.id.separator);
			assertEquals(rows[i][1] == null ? View.GONE : View.VISIBLE, separator.getVisibility());
			if (rows[i][1] != null) {
				assertEquals(rows[i][1], text(row, R.id.separator));
			}
		}
		ContactView abc = main.findViewById(R.id.contacts_abc);
		// The strip is split into 27 equal bands, # followed by A to Z; band 0 is #, band 12 is L
		// and band 26 is Z.
		float strip = abc.getHeight() / 27f;
		assertTrue(strip > 0);
		// Touches the middle of each drawn letter that has contacts: Z, L and #.
		int[][] jumps = { { 26, 2 }, { 12, 1 }, { 0, 0 } };
		for (int[] jump : jumps) {
			// Each touch lands mid-band, for example Z at strip × 26.5; the list should then start
			// at that group's first row: Z at 2, L at 1, # at 0.
			abc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, strip * (jump[0] + 0.5f), 0));
			waitFor(() -> true);
			assertEquals(jump[1], list.getFirstVisiblePosition());
		}

		SearchText search = main.findViewById(R.id.contacts_search);
		// Search is expected to match a name character and digits found in a number: "1360" finds
		// Zoe's 13600000003, and an empty query brings back all 14 rows.
		search.setText("李");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("李四", ((Contact) list.getAdapter().getItem(0)).name);
		search.setText("1360");
		assertEquals("Zoe", ((Contact) list.getAdapter().getItem(0)).name);
		search.setText("");
		assertEquals(14, list.getAdapter().getCount());

		// Row 1 is 李四; its detail lists both numbers in the order they were inserted, and tapping
		// the second one calls that number.
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ContactDetailActivity.class.getName(), next.getComponent().getClassName());
		ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, next).setup().get();
		assertEquals("李四", ((TextView) detail.findViewById(R.id.contact_name)).getText().toString());
		ListView phones = detail.findViewById(R.id.contact_phone);
		assertEquals(2, phones.getAdapter().getCount());
		assertEquals("13900000002", text(phones.getAdapter().getView(0, null, phones), R.id.contact_phone));
		assertEquals("02088886666", text(phones.getAdapter().getView(1, null, phones), R.id.contact_phone));
		phones.performItemClick(null, 1, 1);
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(OutCallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("02088886666", call.getStringExtra("phone"));
	}

	@Test
	public void dialerListsContactsWhoseNumberHoldsTheDigitsAndCallsThem() throws Exception {
		MainActivity main = launchMain();
		// Digit00 enters a single 0 (the dial-pad test shows this), so the field reads 0000, which
		// occurs in three of the seeded numbers: Zoe's, 李四's first and 张三's.
		int[] keys = { R.id.Digit00, R.id.Digit00, R.id.Digit00, R.id.Digit00 };
		for (int key : keys) {
			main.findViewById(key).performClick();
		}
		ListView list = main.findViewById(R.id.dialerList);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(3, list.getAdapter().getCount());
		// Four erases empty the field before the next entry.
		for (int i = 0; i < 4; i++) {
			main.findViewById(R.id.Erase).performClick();
		}
		// "1380" is expected to match only 张三's 13800000001, and tapping the row calls it with the
		// name.
		for (int key : new int[] { R.id.Digit1, R.id.Digit3, R.id.Digit8, R.id.Digit00 }) {
			main.findViewById(key).performClick();
		}
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("张三", text(row, R.id.dialer_search_name));
		assertEquals("13800000001", text(row, R.id.dialer_search_num));
		list.performItemClick(row, 0, 0);
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(OutCallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("张三", call.getStringExtra("name"));
		assertEquals("13800000001", call.getStringExtra("phone"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void contactDbGroupsOthersUnderHashFirst() {
		// A null and an empty sort key are added to check the fallback grouping before ContactDB
		// is loaded straight from the resolver.
		addContact(5, "alice", null, "13700000005");
		addContact(6, "王五", "", "13700000006");
		ContactDB.Instance().load(app.getContentResolver());
		// getAllOb is read as three parts: the section letters, a map from letter to first list
		// index, and the sorted contacts.
		Object[] os = ContactDB.Instance().getAllOb();
		List<Contact> contacts = (List<Contact>) os[2];
		String keys = "";
		for (Contact c : contacts) {
			keys += c.sort_key;
		}
		// Six contacts give six one-letter keys: 110 and 王五 fall under @, alice with no sort key
		// under A, then L and two Z; the index map names the first group # while the section list
		// shows @.
		assertEquals("@@ALZZ", keys);
		assertEquals("[@, A, L, Z]", os[0].toString());
		Map<String, Integer> ints = (Map<String, Integer>) os[1];
		assertEquals(Integer.valueOf(0), ints.get("#"));
		assertEquals(Integer.valueOf(2), ints.get("A"));
		assertEquals(Integer.valueOf(4), ints.get("Z"));
		// searchList is expected to find digits in the middle of 李四's first number, and nothing
		// for 8888, which appears only in that contact's second number.
		assertEquals("13900000002", ContactDB.Instance().searchList("0000002").get(0).num);
		assertEquals(0, ContactDB.Instance().searchList("8888").size());
	}

	@Test
	public void commonPageShowsTitleAndBackCloses() {
		// Started with no extras, CommonActivity is expected to show this title and to close on
		// its back button.
		CommonActivity page = Robolectric.buildActivity(CommonActivity.class).setup().get();
		assertEquals("联系人详情", ((TextView) page.findViewById(R.id.main_title)).getText().toString());
		page.findViewById(R.id.back_btn).performClick();
		assertTrue(page.isFinishing());
	}
}
