/*
 * Read-only resume with personal data, job wishes, and experience and education as free text, all
 * read through getters.
 */
package com.lanberio.maljob.bean.findjob;

import com.lanberio.maljob.bean.IDEntityModel;

public class Resume implements IDEntityModel {
	/**
	 * Fixed serialVersionUID, shared with the other IDEntityModel beans, so a serialized resume
	 * stays readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = -6359711358816056130L;
	private Long resumeId;
	private String trueName;
	/**
	 * sex and age are primitive ints, so missing values read as 0.
	 */
	private int sex;
	private int age;
	/**
	 * city holds the city's id and cityName its label; this class does not check them against each
	 * other.
	 */
	private Long city;
	private String cityName;
	private String email;
	private String phone;
	private String degree;// 学历
	/**
	 * salar is free text, not a number.
	 */
	private String salar;
	private int ifEntry;// 1在职，0求职
	private Long careerObject;// 求职意向的职位id
	private String dutyName;
	private String expirenceTime;// 工作年限
	private String expirence;// 工作经历
	private String education;// 教育经历
	/**
	 * type is a plain int whose values are not interpreted in this class.
	 */
	private int type;

	public Long getResumeId() {
		return resumeId;
	}
	public String getTrueName() {
		return trueName;
	}
	public int getSex() {
		return sex;
	}
	public int getAge() {
		return age;
	}
	public Long getCity() {
		return city;
	}
	public String getCityName() {
		return cityName;
	}
	public String getEmail() {
		return email;
	}
	public String getPhone() {
		return phone;
	}
	public String getDegree() {
		return degree;
	}
	public String getSalar() {
		return salar;
	}
	public int getIfEntry() {
		return ifEntry;
	}
	public Long getCareerObject() {
		return careerObject;
	}
	public String getDutyName() {
		return dutyName;
	}
	public String getExpirenceTime() {
		return expirenceTime;
	}
	public String getExpirence() {
		return expirence;
	}
	public String getEducation() {
		return education;
	}
	public int getType() {
		return type;
	}
}
