/*
 * Holds a text value with an int id. The two-argument constructor is the only one, so instances
 * can't be made without supplying both.
 */
package com.lanberio.maljob.bean.findjob;

import com.lanberio.maljob.bean.IDEntityModel;

public class PutType  implements IDEntityModel{
	private static final long serialVersionUID = 1L;
	private String Values;// 职位名称
	private int type;// 名称id
	public PutType(String values, int type) {
		this.Values = values;
		this.type = type;
	}
	
	public String getValues() {
		return Values;
	}
	public void setValues(String values) {
		Values = values;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
