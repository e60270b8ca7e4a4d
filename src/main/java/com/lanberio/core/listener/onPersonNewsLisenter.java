package com.lanberio.core.listener;

/**
 * 个人消息列表 评论数 点赞数 是否可见隐藏
 * 
 */
public interface onPersonNewsLisenter
{
	/**
	 * Gets the comment and like counts so the caller can show or hide those marks.
	 */
	public void onVisibility(int commentCount, int priseNum);
}
