/*
 * A work-experience option that holds only its display name.
 */
package com.lanberio.maljob.bean.findjob;

public class Expirence {
	private String name;

	public String getName() {
		return name;
	}
}
