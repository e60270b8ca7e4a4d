package com.lanberio.maljob.bean.im;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Message mapped directly from JSON by Gson field names, so renaming a field changes which JSON
 * key fills it.
 */
public class JsonMessage implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String type;// 消息类型
	public int msgSendType;// 消息是发送还是接收
	public String content;
	public String sendTime;
	public String fromId;// 发送者的id
	public String toId;// 所发群ID
	public int kind;// 消息种类( 0,普通消息 1,插播广告消息 2,官方消息)
	public int msgType;// 消息类型( 0,图片消息 1,名片消息 2,插播广告消息 3,官方消息)
	public double imageHeight;
	public double imageWidth;
	public String voiceTime; // 语言消息的播放时间
	
	/**
	 * Returns Gson's result, replacing the instance created above. Gson returns null for null or
	 * empty input and throws on malformed JSON.
	 */
	public static JsonMessage parse(String res) {
		
		JsonMessage data = new JsonMessage();
		
		Gson gson = new Gson();
		data = gson.fromJson(res, JsonMessage.class);
		return data;
	}
}
