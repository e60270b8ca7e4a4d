/*
 * Bundles one Company and one CompPosition so they travel as a single Serializable value.
 * Serializing it writes both referenced objects, so each must be serializable whenever it is
 * non-null.
 */
package com.lanberio.maljob.bean.findjob;

import java.io.Serializable;

public class PositionDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	private Company company;
	private CompPosition position;

	public PositionDetail() {
	}

	public Company getCompany() {
		return company;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	public CompPosition getPosition() {
		return position;
	}

	public void setPosition(CompPosition position) {
		this.position = position;
	}
}
