/*
 * Read-only album picture with its id, full image path and thumbnail path.
 */
package com.lanberio.maljob.bean.circle;

public class Pics {
	private Long picId;
	private String picPath;
	private String icoPath;// 缩略图

	public Long getPicId() {
		return picId;
	}
	public String getPicPath() {
		return picPath;
	}
	public String getIcoPath() {
		return icoPath;
	}
}
