/*
 * Holds one item's title, content and link, each starting as an empty string.
 */
package com.zalsatix.entity;

public class AdBean {
	public String title="";
	public String content="";
	public String link="";
}
