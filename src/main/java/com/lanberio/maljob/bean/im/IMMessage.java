package com.lanberio.maljob.bean.im;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 单聊消息, stored in im_msg_his (or im_msg_company) and sent in the new-message broadcast.
 */
public class IMMessage implements Parcelable, Comparable<IMMessage> {
	private int id;
	private int type;// 消息状态 0发送中，1成功，2失败
	private int isRead;// 消息是否读取
	private String content;
	private String time;// 消息时间，秒
	private String fromSubJid;// 聊天对方的jid
	private String file;// 图片或语音的本地文件路径
	private int msgType;// 消息类型 0文字，1图片，2语音，3表情
	private int msgSendType;// 1发送，0接收
	private double width;// 图片显示的宽度
	private double height;// 图片显示的高度
	private float voiceTime;// 语音长度 单位（s）
	private int kind;// 消息的种类

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getIsRead() {
		return isRead;
	}
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getFromSubJid() {
		return fromSubJid;
	}
	public void setFromSubJid(String fromSubJid) {
		this.fromSubJid = fromSubJid;
	}
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public int getMsgSendType() {
		return msgSendType;
	}
	public void setMsgSendType(int msgSendType) {
		this.msgSendType = msgSendType;
	}
	public double getWidth() {
		return width;
	}
	public void setWidth(double width) {
		this.width = width;
	}
	public double getHeight() {
		return height;
	}
	public void setHeight(double height) {
		this.height = height;
	}
	public float getVoiceTime() {
		return voiceTime;
	}
	public void setVoiceTime(float voiceTime) {
		this.voiceTime = voiceTime;
	}
	public int getKind() {
		return kind;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write order must stay in step with createFromParcel below.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(type);
		dest.writeInt(isRead);
		dest.writeString(content);
		dest.writeString(time);
		dest.writeString(fromSubJid);
		dest.writeString(file);
		dest.writeInt(msgType);
		dest.writeInt(msgSendType);
		dest.writeDouble(width);
		dest.writeDouble(height);
		dest.writeFloat(voiceTime);
		dest.writeInt(kind);
	}

	public static final Parcelable.Creator<IMMessage> CREATOR = new Parcelable.Creator<IMMessage>() {
		@Override
		public IMMessage createFromParcel(Parcel source) {
			IMMessage msg = new IMMessage();
			msg.setId(source.readInt());
			msg.setType(source.readInt());
			msg.setIsRead(source.readInt());
			msg.setContent(source.readString());
			msg.setTime(source.readString());
			msg.setFromSubJid(source.readString());
			msg.setFile(source.readString());
			msg.setMsgType(source.readInt());
			msg.setMsgSendType(source.readInt());
			msg.setWidth(source.readDouble());
			msg.setHeight(source.readDouble());
			msg.setVoiceTime(source.readFloat());
			msg.setKind(source.readInt());
			return msg;
		}

		@Override
		public IMMessage[] newArray(int size) {
			return new IMMessage[size];
		}
	};

	/**
	 * Orders by time, oldest first; the times are epoch seconds of equal length, so comparing
	 * the text is enough. A message without time counts as equal to any other.
	 */
	@Override
	public int compareTo(IMMessage another) {
		if (this.getTime() != null && another.getTime() != null) {
			return this.getTime().compareTo(another.getTime());
		}
		return 0;
	}
}
