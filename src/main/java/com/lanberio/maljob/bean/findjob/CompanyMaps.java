/*
 * Company name, address and map position; the coordinates are boxed Doubles, so a company with no
 * position gives null rather than 0.
 */
package com.lanberio.maljob.bean.findjob;

public class CompanyMaps {
	private Long compId;
	private String companyName;
	private String address;
	private Double local_X;// 经度
	private Double local_Y;// 纬度

	public Long getCompId() {
		return compId;
	}
	public String getCompanyName() {
		return companyName;
	}
	public String getAddress() {
		return address;
	}
	public Double getLocal_X() {
		return local_X;
	}
	public Double getLocal_Y() {
		return local_Y;
	}
}
