/*
 * A degree option that holds only its display name.
 */
package com.lanberio.maljob.bean.findjob;

public class Degree {
	private String name;

	public String getName() {
		return name;
	}
}
