/*
 * State values for FriendListView.currentState: idle, or a refresh or load running.
 */
package com.lanberio.maljob.widget.friendslist;

public interface LoadState {
	// 空闲状态，下拉刷新，加载更多的状态
	int LOADSTATE_IDLE = 0;

	int LOADSTATE_LOADING = 1;
}
