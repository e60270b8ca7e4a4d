/*
 * Serializable model of one news post: boxed ids, image path and name, creation time kept as a
 * string, detail text, and its lists of UserNewsComment and NewsZan entries. All fields are plain
 * accessors with no derived values.
 */
package com.lanberio.maljob.bean.jobfriends;

import com.lanberio.maljob.bean.IDEntityModel;

import java.util.List;

public class News implements IDEntityModel{
	
	private static final long serialVersionUID = -6359711358816056130L;
	/**
	 * Boxed Long ids, so both stay null until set, and unboxing an unset id throws.
	 */
	private Long newsId;
	private Long picId;
	private String icoPath;
	private String picName;
	private String createTime;
	/**
	 * detail starts as an empty string rather than null, so getDetail returns non-null until
	 * setDetail(null) is called. Every other reference field starts null.
	 */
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

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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
