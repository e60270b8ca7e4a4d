/*
 * A mutable holder whose check field records whether the contact is selected; it starts false.
 */
package com.lanberio.maljob.bean.circle;

import android.graphics.Bitmap;

/**
 * One phone-book contact on the add-contact screen.
 */
public class Contact {
	private String name;
	private String mobile;
	/**
	 * The Bitmap is held directly, so each Contact keeps its photo in memory for as long as the
	 * object lives.
	 */
	private Bitmap bitmap;
	private boolean check;// 是否选中

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
}
