/*
 * Model that carries two integer counts, named for HR news and for who viewed, through plain
 * getters and setters; both stay zero until they are set.
 */
package com.lanberio.maljob.bean.personcenter;

import com.lanberio.maljob.bean.IDEntityModel;

public class PersonNews implements IDEntityModel {

	private static final long serialVersionUID = -6359711358816056130L;
	private int hrNewsSize;
	private int whoViewSize;
	public int getHrNewsSize() {
		return hrNewsSize;
	}
	public void setHrNewsSize(int hrNewsSize) {
		this.hrNewsSize = hrNewsSize;
	}
	public int getWhoViewSize() {
		return whoViewSize;
	}
	public void setWhoViewSize(int whoViewSize) {
		this.whoViewSize = whoViewSize;
	}
	
	
}
