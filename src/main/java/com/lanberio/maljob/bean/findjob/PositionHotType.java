/*
 * A popular position type, holding its Long id and type name.
 */
package com.lanberio.maljob.bean.findjob;

public class PositionHotType {
	private Long id;
	private String typeName;

	public Long getId() {
		return id;
	}
	public String getTypeName() {
		return typeName;
	}
}
