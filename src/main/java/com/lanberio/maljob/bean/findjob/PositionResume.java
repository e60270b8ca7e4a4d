/*
 * Read-only record with its own id, the position id, the job and company names and a creation
 * time.
 */
package com.lanberio.maljob.bean.findjob;

import com.lanberio.maljob.bean.IDEntityModel;

/**
 * A favourite or an application record of one position.
 */
public class PositionResume implements IDEntityModel {
	private static final long serialVersionUID = -6359711358816056130L;
	private Long id;
	private Long positionId;
	private String jobName;
	private String companyName;
	/**
	 * createTime is a String, so any formatting or sorting by time is left to callers.
	 */
	private String createTime;

	public Long getId() {
		return id;
	}
	public Long getPositionId() {
		return positionId;
	}
	public String getJobName() {
		return jobName;
	}
	public String getCompanyName() {
		return companyName;
	}
	public String getCreateTime() {
		return createTime;
	}
}
