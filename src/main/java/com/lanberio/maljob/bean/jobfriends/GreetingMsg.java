package com.lanberio.maljob.bean.jobfriends;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable greeting message. It declares Comparable<Greetings> rather than
 * Comparable<GreetingMsg>, so it can only be compared against Greetings objects.
 */
public class GreetingMsg implements Parcelable, Comparable<Greetings>
{
	private long fromUserId;
	
	private int fromOrTo;
	
	private String message;
	
	private int type;
	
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
	
	public int getType()
	{
		return type;
	}
	
	public void setType(int type)
	{
		this.type = type;
	}
	
	@Override
	public int compareTo(Greetings another)
	{
		// Every comparison reports equality, so sorting leaves the order unchanged.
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
		// The field write order here must match the read order in createFromParcel: long, int,
		// string, int.
		dest.writeLong(fromUserId);
		dest.writeInt(fromOrTo);
		dest.writeString(message);
		dest.writeInt(type);
	}
	
	public static final Parcelable.Creator<GreetingMsg> CREATOR = new Parcelable.Creator<GreetingMsg>()
	{
		@Override
		public GreetingMsg createFromParcel(Parcel source)
		{
			GreetingMsg greet = new GreetingMsg();
			greet.setFromUserId(source.readLong());
			greet.setFromOrTo(source.readInt());
			greet.setMessage(source.readString());
			greet.setType(source.readInt());
			return greet;
		}
		
		@Override
		public GreetingMsg[] newArray(int size)
		{
			return new GreetingMsg[size];
		}
	};
}
