package com.zalsatix.tools;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's contacts, sorted by their index letter. Contacts whose sort key does not start with A
 * to Z get "@", which sorts before "A", so the "#" group is at the top of the list.
 */
public class ContactDB {
	private static ContactDB instance;
	private List<Contact> contacts = new ArrayList<Contact>();

	public static ContactDB Instance() {
		if (instance == null) {
			instance = new ContactDB();
		}
		return instance;
	}

	/** Reads the contacts and their numbers from the phone, in the provider's sort key order. */
	public void load(ContentResolver resolver) {
		Map<Long, Contact> map = new LinkedHashMap<Long, Contact>();
		Cursor cursor = resolver.query(Phone.CONTENT_URI, new String[] { Phone.CONTACT_ID,
				Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY }, null, null,
				Phone.SORT_KEY_PRIMARY);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(0);
				Contact contact = map.get(id);
				if (contact == null) {
					contact = new Contact();
					contact.id = id;
					contact.name = cursor.getString(1);
					contact.num = cursor.getString(2);
					contact.icon = (int) (id % 4) + 1;
					String key = cursor.getString(3);
					contact.sort_key = sortKey(key == null || key.length() == 0 ? contact.name : key);
					map.put(id, contact);
				}
				contact.numerosOrAddresses.add(cursor.getString(2));
			}
			cursor.close();
		}
		List<Contact> list = new ArrayList<Contact>(map.values());
		Collections.sort(list, new Comparator<Contact>() {
			@Override
			public int compare(Contact a, Contact b) {
				return a.sort_key.compareTo(b.sort_key);
			}
		});
		contacts = list;
	}

	private static String sortKey(String key) {
		String first = key == null || key.length() == 0 ? "" : key.substring(0, 1).toUpperCase();
		return first.length() == 1 && first.charAt(0) >= 'A' && first.charAt(0) <= 'Z' ? first : "@";
	}

	/** {letters present in order, letter to first position ("@" under "#"), the contacts}. */
	public Object[] getAllOb() {
		List<String> letters = new ArrayList<String>();
		Map<String, Integer> ints = new HashMap<String, Integer>();
		for (int i = 0; i < contacts.size(); i++) {
			String key = contacts.get(i).sort_key;
			if (!letters.contains(key)) {
				letters.add(key);
				ints.put("@".equals(key) ? "#" : key, i);
			}
		}
		return new Object[] { letters, ints, contacts };
	}

	/** The contacts whose number holds the typed digits. */
	public List<Contact> searchList(String str) {
		List<Contact> list = new ArrayList<Contact>();
		for (Contact contact : contacts) {
			if (contact.num != null && contact.num.contains(str)) {
				list.add(contact);
			}
		}
		return list;
	}
}
