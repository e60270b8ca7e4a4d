/*
 * Carries one chat action in public fields with no methods. fromId is a boxed Long, unlike the
 * string ids, so it may be null.
 */
package com.lanberio.maljob.bean.im;

import com.lanberio.maljob.bean.IDEntityModel;

/**
 * 聊天对象类
 */
public  class IMSayMsg implements IDEntityModel {
	
	public String openFireId;
	private static final long serialVersionUID = 1L;
	public int actionType;// 消息状态
	public String content;
	public String sendTime;
	public int kind;//此消息的种类，如：系统消息，或者是普通消息或者是广告消息，以int值进行存储
	public String groupId;
	public String groupName;//群组名称
	public Long fromId;
	public String toId;// 0表示发送给自己
}
