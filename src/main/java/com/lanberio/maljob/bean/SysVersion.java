/*
 * Server reply with the latest app version number and its download URL.
 */
package com.lanberio.maljob.bean;

public class SysVersion {
	private String versionNo;// 最新版本号
	private String url;// 新版本下载地址

	public String getVersionNo() {
		return versionNo;
	}

	public String getUrl() {
		return url;
	}
}
