package com.lanberio.maljob.bean.im;

/**
 * 聊天用到的公共值
 */
public class CommonValue {
	/**
	 * Flipped when a chat screen is opened and again when it is destroyed.
	 */
	public static boolean SEND_TO_MESSAGE_POOL = false;
}
