/*
 * Read-only news detail: title, count and picture path, no setters.
 */
package com.lanberio.maljob.bean.personcenter;

public class NewsDetail {
	private String title;
	private int count;
	private String picPath;

	public String getTitle() {
		return title;
	}
	public int getCount() {
		return count;
	}
	public String getPicPath() {
		return picPath;
	}
}
