/*
 * Exposes the id, text and picture path through getters only; the fixed serialVersionUID pins its
 * serialized form.
 */
package com.lanberio.maljob.bean.circle;

import com.lanberio.maljob.bean.IDEntityModel;

/**
 * The news a friend-circle post forwards.
 */
public class ShareNews implements IDEntityModel {
	private static final long serialVersionUID = -6359711358816056130L;
	private Long id;
	private String detail;
	private String picPath;

	public Long getId() {
		return id;
	}
	public String getDetail() {
		return detail;
	}
	public String getPicPath() {
		return picPath;
	}
}
