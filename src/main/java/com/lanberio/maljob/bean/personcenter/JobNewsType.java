/*
 * Read-only id and type-name pair, with no setters.
 */
package com.lanberio.maljob.bean.personcenter;

public class JobNewsType {
	private Long id;
	private String typeName;

	public Long getId() {
		return id;
	}
	public String getTypeName() {
		return typeName;
	}
}
