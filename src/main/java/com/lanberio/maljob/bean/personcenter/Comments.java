/*
 * Read-only group of comments with title, string count and time. It has no setters, so it is
 * filled reflectively.
 */
package com.lanberio.maljob.bean.personcenter;

import java.util.List;

public class Comments {
	private String title;
	private String count;
	private String createTime;
	private List<Comment> comments;

	public String getTitle() {
		return title;
	}
	public String getCount() {
		return count;
	}
	public String getCreateTime() {
		return createTime;
	}
	public List<Comment> getComments() {
		return comments;
	}
}
