/*
 * Holds one friend-circle post: its author (id, nick name, remark, avatar, sex), text, creation
 * time, address, pictures, likes, comments and an optional forwarded post, exposed through
 * getters. Only the likes list has a setter. Every other field is read-only through this class
 * once set.
 */
package com.lanberio.maljob.bean.circle;

import com.lanberio.maljob.bean.IDEntityModel;

import java.util.List;
import java.util.Map;

/**
 * A friend-circle post.
 */
public class UserNews implements IDEntityModel {
	private static final long serialVersionUID = -6359711358816056130L;
	private Long newsId;
	private Long userId;
	private String nickName;
	private String remark;
	private String avatar;
	private int sex;
	private String detail;
	private String createTime;// yyyy-MM-dd HH:mm:ss
	private String address;
	private List<Map<String,String>> pics;// 每张图片的icoPath（缩略图）、picPath
	private List<NewsZan> zans;
	private List<UserNewsComment> comments;
	private int forwordId;// 大于0为转发
	private ShareNews forword;

	public Long getNewsId() {
		return newsId;
	}
	public Long getUserId() {
		return userId;
	}
	public String getNickName() {
		return nickName;
	}
	public String getRemark() {
		return remark;
	}
	public String getAvatar() {
		return avatar;
	}
	public int getSex() {
		return sex;
	}
	public String getDetail() {
		return detail;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getAddress() {
		return address;
	}
	public List<Map<String,String>> getPics() {
		return pics;
	}
	public List<NewsZan> getZans() {
		return zans;
	}
	/**
	 * The likes list is the one field that can be swapped after the post is built, so it can be
	 * replaced without touching the rest of the post.
	 */
	public void setZans(List<NewsZan> zans) {
		this.zans = zans;
	}
	public List<UserNewsComment> getComments() {
		return comments;
	}
	public int getForwordId() {
		return forwordId;
	}
	public ShareNews getForword() {
		return forword;
	}
}
