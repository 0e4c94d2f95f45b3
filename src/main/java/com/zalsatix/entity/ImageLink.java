/*
 * Holds an icon, a link and a title for one image entry, all initially null.
 */
package com.zalsatix.entity;

public class ImageLink {
	public String icon;
	public String link;
	public String title;

}
