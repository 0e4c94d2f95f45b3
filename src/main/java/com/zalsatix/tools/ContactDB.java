package com.zalsatix.tools;

import java.util.ArrayList;
import java.util.List;

public class ContactDB {
	private static ContactDB instance;
	public static ContactDB Instance() {
		if (instance == null) {
			instance = new ContactDB();
		}
		return instance;
	}
	public Object[] getAllOb() { return null; }
	public List<Contact> searchList(String str) { return new ArrayList<Contact>(); }
}
