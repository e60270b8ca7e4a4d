/*
 * Tree node of duty types holding its own id, its parent's id and a list of child nodes of the
 * same type. All fields are read-only.
 */
package com.lanberio.maljob.bean.personcenter;

import java.util.ArrayList;

public class Duty {
	private Long id;
	private Long parentId;
	private String typeName;
	private ArrayList<Duty> childs;

	public Long getId() {
		return id;
	}
	public Long getParentId() {
		return parentId;
	}
	public String getTypeName() {
		return typeName;
	}
	public ArrayList<Duty> getChilds() {
		return childs;
	}
}
