package com.lanberio.maljob.bean.circle;

/**
 * Reply wrapper whose only content is one UserNews post.
 */
public class NewsDetail {
	private UserNews news;

	public UserNews getNews() {
		return news;
	}
}
