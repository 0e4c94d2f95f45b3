package com.zalsatix.tools;

import android.content.ContentResolver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Contact implements Serializable {
	public String name, num, sort_key;
	public int icon;
	public List<String> numerosOrAddresses = new ArrayList<String>();
	public void refresh(ContentResolver resolver) { }
}
