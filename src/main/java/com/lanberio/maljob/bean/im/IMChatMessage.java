/*
 * A chat message that can cross Android component boundaries as a Parcelable and be sorted by its
 * time string. The constants name the codes for delivery status, message kind and read state. The
 * no-arg constructor, the 19-argument constructor and the parcel reader each fill the same 19
 * fields. writeToParcel and CREATOR must stay in step field for field, and compareTo orders
 * messages only by text comparison of time.
 */
package com.lanberio.maljob.bean.im;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 聊天消息类
 */
public class IMChatMessage implements Parcelable,Comparable<IMChatMessage> {
	public static final String IMMESSAGE_KEY = "immessage.key";
	public static final String IMMESSAGE_MSG = "immessage.msg";
	public static final String KEY_TIME = "immessage.time";
	/**
	 * Delivery status codes: wait 0, success 1, fail 2. The values coincide with the message-type
	 * codes below, so a bare int doesn't show which set it came from.
	 */
	public static final int MESSAGESUCCESS=1;
	public static final int MESSAGEFAIL=2;
	public static final int MESSAGEWAIT=0;
	public static final int MESSAGETYPETEXT=0;//文字消息
	public static final int MESSAGETYPEIMAGE=1;//图片消息
	public static final int MESSAGETYPEVOICE=2;//语音消息
	public static final int MESSAGETYPEEMOJI=3;//文字消息+表情	
	public static final int HASREAD=1;
	public static final int NOTREAD=0;
	
	/**
	 * SUCCESS is 0, the value the no-arg constructor puts into type; as an int that equals
	 * MESSAGEWAIT.
	 */
	public static final int SUCCESS=0;
	public static final int ERROR=1;
	private int id=0;
	private int type;// 消息状态
	private int isRead;//消息是否读取
	private String content;
	private String time;
	/**
	 * Kept as a single string in the form its comment gives; no code here splits it.
	 */
	private String fromSubJid;// 消息来源(格式:subscribtion ，fromId:toId)
	private String file;// 消息图片文件路径
	/**
	 * Defaults to MESSAGETYPETEXT (0); the parcel reader and the full constructor overwrite it.
	 */
	private int msgType = MESSAGETYPETEXT;// 消息类型
	private int msgSendType = 0;// 消息是发送还是接收
	private double width;// 图片显示的宽度
	private double height;// 图片显示的高度
	private float voiceTime;// 语音长度 单位（s）
	private int kind;//此消息的种类，如：系统消息，或者是普通消息或者是广告消息，以int值进行存储
	private String picUrl = "";//存储发送者的头像url
	private String nickName = "";//发送者的昵称
	private int sex;//发送者的性别
	private String xmppId;
	/**
	 * Starts as "0" rather than null, while roomId and xmppId start null.
	 */
	private String userId = "0";
	private String roomId;
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	public IMChatMessage() {
		// Sets type to 0 through SUCCESS; CREATOR then replaces it with the parceled value.
		type = SUCCESS;
	}

	/**
	 * Takes msgType before msgSendType and id near the end, unlike the parcel order, so this
	 * parameter list is no guide to the parcel layout.
	 */
	public IMChatMessage(int type, int isRead,String content, String time,String fromSubJid, String file, int msgType,
			int msgSendType, double width,double height, float voiceTime,String picUrl,String nickName, String userId,String roomId,int sex,int kind,int id,
			String xmppId) {
		super();
		this.type = type;
		this.isRead=isRead;
		this.content = content;
		this.time = time;
		this.fromSubJid = fromSubJid;
		this.file = file;
		this.msgType = msgType;
		this.msgSendType = msgSendType;
		this.width = width;
		this.height = height;
		this.voiceTime = voiceTime;
		this.picUrl = picUrl;
		this.nickName = nickName;
		this.userId = userId;
		this.roomId = roomId;
		this.sex = sex;
		this.kind = kind;
		this.id = id;
		this.xmppId = xmppId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMsgSendType() {
		return msgSendType;
	}

	public void setMsgSendType(int msgSendType) {
		this.msgSendType = msgSendType;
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

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the message writes only primitives and strings, with no file
		// descriptors.
		return 0;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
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

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
	
	public int getKind() {
		return kind;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	public String getPicUrl() {
		return picUrl;
	}
	
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	
	public String getNickName() {
		return nickName;
	}
	
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	public int getSex() {
		return sex;
	}
	
	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getXmppId() {
		return xmppId;
	}

	public void setXmppId(String xmppId) {
		this.xmppId = xmppId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Changing the order, type or
	 * count on one side only misaligns every later value.
	 */
	public static final Parcelable.Creator<IMChatMessage> CREATOR = new Parcelable.Creator<IMChatMessage>() {
		@Override
		public IMChatMessage createFromParcel(Parcel source) {
			// Starts from the no-arg constructor and then reads all 19 fields, so any field added
			// later without a matching read keeps its initializer.
			IMChatMessage msg  = new IMChatMessage();
			msg.setType(source.readInt());
			msg.setIsRead(source.readInt());
			msg.setContent(source.readString());
			msg.setTime(source.readString());
			msg.setFromSubJid(source.readString());
			msg.setFile(source.readString());
			// Reads msgSendType before msgType to match writeToParcel; swapping these two would
			// still parse but would exchange their values.
			msg.setMsgSendType(source.readInt());
			msg.setMsgType(source.readInt());
			msg.setWidth(source.readDouble());
			msg.setHeight(source.readDouble());
			msg.setVoiceTime(source.readFloat());
			
			msg.setSex(source.readInt());
			msg.setNickName(source.readString());
			msg.setPicUrl(source.readString());
			msg.setXmppId(source.readString());
			
			msg.setUserId(source.readString());
			msg.setRoomId(source.readString());
			msg.setKind(source.readInt());
			msg.setId(source.readInt());
			return msg;
			
		}

		@Override
		public IMChatMessage[] newArray(int size) {
			// Returns an array of nulls for the framework to fill.
			return new IMChatMessage[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Android Parcel accepts null in writeString and gives null back from readString, so null
		// text fields round-trip as null.
		dest.writeInt(type);
		dest.writeInt(isRead);
		dest.writeString(content);
		dest.writeString(time);
		dest.writeString(fromSubJid);
		dest.writeString(file);
		dest.writeInt(msgSendType);
		dest.writeInt(msgType);
		dest.writeDouble(width);
		dest.writeDouble(height);
		dest.writeFloat(voiceTime);
		
		dest.writeInt(sex);
		dest.writeString(nickName);
		dest.writeString(picUrl);
		dest.writeString(xmppId);
		
		dest.writeString(userId);
		dest.writeString(roomId);
		dest.writeInt(kind);
		dest.writeInt(id);
	}

	@Override
	public int compareTo(IMChatMessage oth) {
		// When either time is null, the result stays 0, so that message counts as equal to every
		// other in a sort.
		int compar=0;
		if(this.getTime()!=null&&oth.getTime()!=null)
		{
			String time1=this.getTime();
			String time2=oth.getTime();
			// Compares characters, not parsed times. "09:30" sorts before "10:00", but "9:30"
			// sorts after "10:00" because '9' is greater than '1', so time order holds only for
			// strings of the same fixed width.
			compar = time1.compareTo(time2);
		}
		
		return compar;
	}
}
