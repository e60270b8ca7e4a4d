/*
 * Company type with an int id and a name; the two-argument constructor lets code build entries
 * locally, such as the id 0 one.
 */
package com.lanberio.maljob.bean.findjob;

import com.lanberio.maljob.bean.IDEntityModel;

/**
 * 企业类型; id 0 stands for "不限".
 */
public class CompTypes implements IDEntityModel {
	private int id;
	private String name;

	public CompTypes() {
	}

	public CompTypes(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
