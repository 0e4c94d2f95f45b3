package com.zalsatix.tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactBean implements Serializable {
	public String contactName, contactNumber;
	public List<CallsLogbean> list = new ArrayList<CallsLogbean>();
}
