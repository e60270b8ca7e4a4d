/*
 * Advert image path together with the id of the company it belongs to.
 */
package com.lanberio.maljob.bean.findjob;

public class Advert {
	private Long compId;
	private String filePath;// 广告图片

	public Long getCompId() {
		return compId;
	}
	public String getFilePath() {
		return filePath;
	}
}
