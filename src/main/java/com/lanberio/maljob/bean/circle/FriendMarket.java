package com.lanberio.maljob.bean.circle;

import java.util.List;

/**
 * Reply with an unread count, sent as text, and a list of UserNews posts.
 */
public class FriendMarket {
	private String totalNews;// 未读消息数
	private List<UserNews> news;

	public String getTotalNews() {
		return totalNews;
	}
	public List<UserNews> getNews() {
		return news;
	}
}
