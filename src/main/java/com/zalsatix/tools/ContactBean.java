package com.zalsatix.tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One number of the call log: the name the log gives (else the number) and its calls, newest first. */
public class ContactBean implements Serializable {
	public String contactName, contactNumber;
	public List<CallsLogbean> list = new ArrayList<CallsLogbean>();
}
