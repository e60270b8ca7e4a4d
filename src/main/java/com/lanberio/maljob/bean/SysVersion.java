package com.lanberio.maljob.bean;

public class SysVersion {
	private String versionNo;// 最新版本号

	public String getVersionNo() {
		return versionNo;
	}
}
