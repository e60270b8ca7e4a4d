/*
 * Skill id and name, passed between screens as a Parcelable.
 */
package com.lanberio.maljob.bean.personcenter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 技能; passed between screens in a Parcelable list.
 */
public class Skill implements Parcelable {
	private int id;
	private String name;

	public Skill() {
	}

	public Skill(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The int is written before the string, and createFromParcel reads them in that same order.
	 * Adding a field means changing both places identically.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
	}

	public static final Parcelable.Creator<Skill> CREATOR = new Parcelable.Creator<Skill>() {
		@Override
		public Skill createFromParcel(Parcel source) {
			return new Skill(source.readInt(), source.readString());
		}

		@Override
		public Skill[] newArray(int size) {
			return new Skill[size];
		}
	};
}
