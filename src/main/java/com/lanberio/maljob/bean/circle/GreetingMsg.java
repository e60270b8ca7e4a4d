/*
 * Holds one greeting message (a sender user id, an int direction value, the text and an int kind)
 * so it can pass between Android components as a Parcel. writeToParcel and
 * CREATOR.createFromParcel move the same four fields in the same order, and both must change
 * together.
 */
package com.lanberio.maljob.bean.circle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable greeting message.
 */
public class GreetingMsg implements Parcelable, Comparable<GreetingMsg>
{
	private long fromUserId;
	
	private int fromOrTo;
	
	private String message;
	
	private int kind;
	
	public long getFromUserId()
	{
		return fromUserId;
	}
	
	public void setFromUserId(long fromUserId)
	{
		this.fromUserId = fromUserId;
	}
	
	public int getFromOrTo()
	{
		return fromOrTo;
	}
	
	public void setFromOrTo(int fromOrTo)
	{
		this.fromOrTo = fromOrTo;
	}
	
	public String getMessage()
	{
		return message;
	}
	
	public void setMessage(String message)
	{
		this.message = message;
	}
	
	public int getKind()
	{
		return kind;
	}
	
	public void setKind(int kind)
	{
		this.kind = kind;
	}
	
	@Override
	public int compareTo(GreetingMsg another)
	{
		return 0;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Parcel values are read back by position, so this order (long, int, String, int) has to
		// match the reads in createFromParcel line for line.
		dest.writeLong(fromUserId);
		dest.writeInt(fromOrTo);
		dest.writeString(message);
		dest.writeInt(kind);
	}
	
	public static final Parcelable.Creator<GreetingMsg> CREATOR = new Parcelable.Creator<GreetingMsg>()
	{
		@Override
		public GreetingMsg createFromParcel(Parcel source)
		{
			// The object is built with the no-arg constructor and filled through setters in the
			// same order the fields were written.
			GreetingMsg greet = new GreetingMsg();
			greet.setFromUserId(source.readLong());
			greet.setFromOrTo(source.readInt());
			greet.setMessage(source.readString());
			greet.setKind(source.readInt());
			return greet;
		}
		
		@Override
		public GreetingMsg[] newArray(int size)
		{
			return new GreetingMsg[size];
		}
	};
}
