/*
 * Callback that receives the list of contacts matched by a search.
 */
package com.zalsatix.listener;

import com.zalsatix.tools.Contact;

import java.util.List;

public interface ContactSearchListener {
	void search(List<Contact> list);
}
