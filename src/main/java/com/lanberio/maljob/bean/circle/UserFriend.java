/*
 * Stores one friend's profile plus chat state (unReadCount, openFireId, msgTime) and can travel as
 * a Serializable object or as an Android Parcelable. writeToParcel writes fields in a fixed order
 * and CREATOR reads them back in exactly that order, so the two must change together. unReadCount
 * is not written to the parcel, so a copy made from a parcel has unReadCount 0. Instances order by
 * friendId through compareTo.
 */
package com.lanberio.maljob.bean.circle;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanberio.maljob.bean.IDEntityModel;

public class UserFriend implements IDEntityModel, Parcelable,Comparable<UserFriend> {
	private static final long serialVersionUID = -6359711358816056130L;
	/**
	 * Boxed Long, so it can be null; compareTo and writeToParcel both handle that case.
	 */
	private Long friendId;
	private String name="";
	private String remark="";
	private String cityName="";
	private String signature="";
	private int sex;
	private String backBg="";
	private String duty="";
	private String avatar="";
	private String avatorFile="";
	/**
	 * Starts at 1, not 0, unlike the other int fields.
	 */
	private int isDelete=1;
	/**
	 * These three are public and also have accessors, so they can change without going through a
	 * setter.
	 */
	public int unReadCount=0;
	public long openFireId;
	public long msgTime;
	
	public Long getFriendId() {
		return friendId;
	}
	public void setFriendId(Long friendId) {
		this.friendId = friendId;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getBackBg() {
		return backBg;
	}
	public void setBackBg(String backBg) {
		this.backBg = backBg;
	}
	public String getDuty() {
		return duty;
	}
	public void setDuty(String duty) {
		this.duty = duty;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getAvatorFile() {
		return avatorFile;
	}
	public void setAvatorFile(String avatorFile) {
		this.avatorFile = avatorFile;
	}
	public int getIsDelete() {
		return isDelete;
	}
	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}
	public long getOpenFireId() {
		return openFireId;
	}
	public void setOpenFireId(long openFireId) {
		this.openFireId = openFireId;
	}
	
	public long getMsgTime() {
		return msgTime;
	}
	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}
	@Override
	public String toString() {
		return "UserFriend [friendId=" + friendId + ", name=" + name
				+ ", remark=" + remark + ", cityName=" + cityName
				+ ", signature=" + signature + ", sex=" + sex + ", backBg="
				+ backBg + ", duty=" + duty + ", avatar=" + avatar
				+ ", avatorFile=" + avatorFile + ", isDelete=" + isDelete
				+ ", unReadCount=" + unReadCount + ", openFireId=" + openFireId
				+ ", msgTime=" + msgTime + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// friendId is a Long and is written as a boxed value, so a null id is kept as null.
		dest.writeValue(this.friendId);
		// Order after friendId is name, remark, duty, avatar, avatorFile, sex, isDelete,
		// openFireId, msgTime, signature, cityName, backBg, which is not declaration order; any
		// new field must go at the same position here and in createFromParcel.
		dest.writeString(this.name);
		dest.writeString(this.remark);
		dest.writeString(this.duty);
		dest.writeString(this.avatar);
		dest.writeString(this.avatorFile);
		dest.writeInt(this.sex);
		dest.writeInt(this.isDelete);
		dest.writeLong(this.openFireId);
		dest.writeLong(this.msgTime);
		dest.writeString(this.signature);
		dest.writeString(this.cityName);
		dest.writeString(this.backBg);
	}
	
	public final static Parcelable.Creator<UserFriend> CREATOR = new Creator<UserFriend>(){

		@Override
		public UserFriend createFromParcel(Parcel source) {
			UserFriend message=new UserFriend();
			// readValue with Long's class loader gives back the boxed Long or null, matching the
			// writeValue call.
			message.setFriendId((Long) source.readValue(Long.class.getClassLoader()));
			message.setName(source.readString());
			message.setRemark(source.readString());
			message.setDuty(source.readString());
			message.setAvatar(source.readString());
			message.setAvatorFile(source.readString());
			// The two ints come after the five strings read above; reading them in a different
			// order would shift every later value.
			message.setSex(source.readInt());
			message.setIsDelete(source.readInt());
			message.setOpenFireId(source.readLong());
			message.setMsgTime(source.readLong());
			message.setSignature(source.readString());
			message.setCityName(source.readString());
			message.setBackBg(source.readString());
			return message;
		}
		
		@Override
		public UserFriend[] newArray(int size) {
			return new UserFriend[size];
		}
		
	};
	/**
	 * When either friendId is null the result is 0, so with ids 1, null and 2 this gives 0 for 1
	 * vs null and for null vs 2 but a negative result for 1 vs 2.
	 */
	@Override
	public int compareTo(UserFriend another) {
		if(this.getFriendId()!=null&&another.getFriendId()!=null){
			// Numeric ascending order: ids 3 and 7 give a negative result, so sorting puts 3
			// first.
			return this.getFriendId().compareTo(another.getFriendId());
			}
			return 0;
	}
}
