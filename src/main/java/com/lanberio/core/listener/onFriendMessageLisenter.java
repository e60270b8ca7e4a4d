/*
 * Declares one no-argument callback, onRefash, with no other members or state.
 */
package com.lanberio.core.listener;

public interface onFriendMessageLisenter
{
	public void onRefash();
}
