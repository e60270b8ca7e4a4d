/*
 * Read-only news list item with no setters. The id is a boxed Long that may be null. The count is
 * a primitive int that reads 0 when unset.
 */
package com.lanberio.maljob.bean.personcenter;

public class New {
	private Long id;
	private String title;
	private String picPath;
	private String createTime;
	private int count;// 评论数

	public Long getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getPicPath() {
		return picPath;
	}
	public String getCreateTime() {
		return createTime;
	}
	public int getCount() {
		return count;
	}
}
