/*
 * Describes one news entry: its boxed ids, icon path, picture name, creation time as a string,
 * detail text, and lists of UserNewsComment and NewsZan. detail starts as an empty string, so
 * getDetail returns "" rather than null until a caller sets null. Both lists stay null until their
 * setters run.
 */
package com.lanberio.maljob.bean.circle;

import com.lanberio.maljob.bean.IDEntityModel;

import java.util.List;

public class News implements IDEntityModel {
	private static final long serialVersionUID = -6359711358816056130L;
	/**
	 * Boxed Long ids, so newsId and picId are null until set and unboxing them before then throws
	 * NullPointerException.
	 */
	private Long newsId;
	private Long picId;
	private String icoPath;
	private String picName;
	private String createTime;
	private String detail="";
	private List<UserNewsComment> comments;
	private List<NewsZan> zans;
	
	
	public Long getNewsId() {
		return newsId;
	}

	public void setNewsId(Long newsId) {
		this.newsId = newsId;
	}

	public Long getPicId() {
		return picId;
	}

	public void setPicId(Long picId) {
		this.picId = picId;
	}

	public String getIcoPath() {
		return icoPath;
	}

	public void setIcoPath(String icoPath) {
		this.icoPath = icoPath;
	}

	public String getPicName() {
		return picName;
	}

	public void setPicName(String picName) {
		this.picName = picName;
	}

	public String getCreateTime() {
		return createTime;
	}

	/**
	 * Stores the time string as given, with no parsing or format check.
	 */
	public void setCreateTime(String time) {
		this.createTime = time;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public List<UserNewsComment> getComments() {
		return comments;
	}

	public void setComments(List<UserNewsComment> comments) {
		this.comments = comments;
	}

	public List<NewsZan> getZans() {
		return zans;
	}

	public void setZans(List<NewsZan> zans) {
		this.zans = zans;
	}

}
