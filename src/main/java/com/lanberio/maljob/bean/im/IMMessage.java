/*
 * Single-chat message class that adds no fields of its own to IMChatMessage. Its creator has the
 * parent creator unparcel a message, then copies that message's values into a new IMMessage, so
 * the object comes back with this class.
 */
package com.lanberio.maljob.bean.im;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 单聊消息：与群聊消息 IMChatMessage 是同一种消息，字段、存取和排序都相同
 */
public class IMMessage extends IMChatMessage {

	public IMMessage() {
		super();
	}

	/**
	 * Private, so only CREATOR uses it; it passes each parent getter to the parent's full
	 * constructor.
	 */
	private IMMessage(IMChatMessage m) {
		super(m.getType(), m.getIsRead(), m.getContent(), m.getTime(), m.getFromSubJid(), m.getFile(), m.getMsgType(),
				m.getMsgSendType(), m.getWidth(), m.getHeight(), m.getVoiceTime(), m.getPicUrl(), m.getNickName(),
				m.getUserId(), m.getRoomId(), m.getSex(), m.getKind(), m.getId(), m.getXmppId());
	}

	public static final Parcelable.Creator<IMMessage> CREATOR = new Parcelable.Creator<IMMessage>() {
		@Override
		public IMMessage createFromParcel(Parcel source) {
			// Because reading goes through the parent creator, the parcel layout stays the one
			// IMChatMessage defines.
			return new IMMessage(IMChatMessage.CREATOR.createFromParcel(source));
		}

		@Override
		public IMMessage[] newArray(int size) {
			return new IMMessage[size];
		}
	};
}
