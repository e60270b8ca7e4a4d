package com.lanberio.maljob.bean.findjob;

import java.util.List;

/**
 * Position category tree in which each node holds an id, a name and its child categories; a node
 * whose children were never set returns null.
 */
public class PositionType {
	private Long id;
	private String typeName;
	private List<PositionType> childs;

	public Long getId() {
		return id;
	}
	public String getTypeName() {
		return typeName;
	}
	public List<PositionType> getChilds() {
		return childs;
	}
}
