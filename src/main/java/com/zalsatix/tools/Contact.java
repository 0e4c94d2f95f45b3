package com.zalsatix.tools;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A contact of the phone: its name, first number, index letter (sort_key), logo (1 to 4) and all
 * its numbers.
 */
public class Contact implements Serializable {
	public long id;
	public String name, num, sort_key;
	public int icon;
	public List<String> numerosOrAddresses = new ArrayList<String>();

	/** Reads this contact's numbers again from the phone's contacts. */
	public void refresh(ContentResolver resolver) {
		Cursor cursor = resolver.query(Phone.CONTENT_URI, new String[] { Phone.NUMBER },
				Phone.CONTACT_ID + "=?", new String[] { String.valueOf(id) }, null);
		if (cursor == null) {
			return;
		}
		numerosOrAddresses.clear();
		while (cursor.moveToNext()) {
			numerosOrAddresses.add(cursor.getString(0));
		}
		cursor.close();
	}
}
