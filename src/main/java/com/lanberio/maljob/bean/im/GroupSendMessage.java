package com.lanberio.maljob.bean.im;

/**
 * Group message with public fields and no accessors. The numbering of kind and msgType here
 * differs from IMChatMessage's constants, so values are not interchangeable.
 */
public class GroupSendMessage {
	/**
	 * 1 group member count changed, 2 sent, 3 and 4 received.
	 */
	public int msgSendType;// 2:发送，1：接收群组人数发生变化 3,接收， 4,接收
	public String content;// 内容
	public String sendTime;// 发送的消息的时间(时间)
	
	public String fromId;// 发送者的id
	public String toId;// 所发群ID
	
	public int type;// 类型( 1，在聊天界面显示 2，全局显示)
	public int kind;// 群消息类型( 0,普通消息 1,插播广告消息 2,官方消息  4，插播 10,我有问题)
	public int msgType;// 消息类型( -2, 文字消息 -1，语音消息 0,图片消息 1,名片消息 2,插播广告消息 3,官方消息)
	public double imageHeight;// 图片的高度
	public double imageWidth;// 图片的宽度
	public String voiceTime; // 语言消息的播放时间
	public int sex; // 发送者的性别
	public String nickName; // 发送者的昵称
	public String picUrl; // 发送者的头像
}
