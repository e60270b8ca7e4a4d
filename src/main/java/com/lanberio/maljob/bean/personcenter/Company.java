package com.lanberio.maljob.bean.personcenter;

/**
 * A company that viewed the user's resume.
 */
public class Company {
	/**
	 * compId is a boxed Long, so it is null rather than 0 when unset.
	 */
	private Long compId;
	private String companyName;
	private String createTime;

	public Long getCompId() {
		return compId;
	}
	public String getCompanyName() {
		return companyName;
	}
	public String getCreateTime() {
		return createTime;
	}
}
