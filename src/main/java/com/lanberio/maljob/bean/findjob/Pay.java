/*
 * Wraps one public string, set by the constructor or setValues and read through getValue.
 */
package com.lanberio.maljob.bean.findjob;

import com.lanberio.maljob.bean.IDEntityModel;

public class Pay implements IDEntityModel {
	private static final long serialVersionUID = 1L;
	public String value;// 名称
	public void setValues(String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}
	public Pay(String value) {
		this.value = value;
	}
}
