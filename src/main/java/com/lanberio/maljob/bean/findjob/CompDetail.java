/*
 * Holds one company's profile: account and login fields, contact details, type, location, welfare,
 * and rating data made of an overall float with a count plus five float scores, each paired with
 * an int Size count. The class only stores values: nothing here derives an average, checks a range
 * or keeps paired fields in step. Most string fields default to "", but loginId, compTypeId,
 * joinDate, local_X, local_Y, compSize, fuli and fuliName stay null until set.
 */
package com.lanberio.maljob.bean.findjob;

import com.lanberio.maljob.bean.IDEntityModel;

public class CompDetail implements IDEntityModel {
	private static final long serialVersionUID = -6359711358816056130L;
	/**
	 * Boxed Long, null until set.
	 */
	private Long id;
	private String loginId;
	private String password="";
	private String avatar="";
	private int onLine;
	private String address="";
	private String compName="";
	private String signature="";
	private String phone="";
	private String email="";
	/**
	 * compTypeId and compTypeName are set independently; the id can be null while the name is "".
	 */
	private String compTypeId;
	private String compTypeName="";
	private String webSite="";
	private String expiration="";
	private String joinDate;
	private int newpmcount;
	private String lastTime="";
	private String lastip="";
	private String fax="";
	private int isIntegrity;
	/**
	 * Boxed Long here, so it can be null, unlike UserFriend's primitive long openFireId, which
	 * defaults to 0.
	 */
	private Long openFireId;
	private String mobile="";
	private int advanceType;
	/**
	 * Coordinates are kept as strings; any numeric parsing is up to the caller and would fail on
	 * null or non-numeric text.
	 */
	private String local_X;
	private String local_Y;
	private String compSize;
	/**
	 * fuli and fuliName are separate fields with separate setters, so a caller that changes one
	 * must also update the other.
	 */
	private String fuli;
	private String fuliName;
	/**
	 * totalNmuber and totalCount are stored as given and are not derived from the five dimension
	 * fields below.
	 */
	private float totalNmuber;
	private int totalCount;
	/**
	 * Each float score (growth, atmosphere, environment, pressure, future) has a matching int Size
	 * field declared below; all ten default to 0.
	 */
	private float growth;
	private float atmosphere;
	private float environment;
	private float pressure;
	private float future;
	private int growthSize;
	private int atmosphereSize;
	private int environmentSize;
	private int pressureSize;
	private int futureSize;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getLoginId() {
		return loginId;
	}
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public int getOnLine() {
		return onLine;
	}
	public void setOnLine(int onLine) {
		this.onLine = onLine;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCompName() {
		return compName;
	}
	public void setCompName(String compName) {
		this.compName = compName;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getCompTypeId() {
		return compTypeId;
	}
	public void setCompTypeId(String compTypeId) {
		this.compTypeId = compTypeId;
	}
	public String getCompTypeName() {
		return compTypeName;
	}
	public void setCompTypeName(String compTypeName) {
		this.compTypeName = compTypeName;
	}
	public String getWebSite() {
		return webSite;
	}
	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}
	public String getExpiration() {
		return expiration;
	}
	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}
	public String getJoinDate() {
		return joinDate;
	}
	public void setJoinDate(String joinDate) {
		this.joinDate = joinDate;
	}
	public int getNewpmcount() {
		return newpmcount;
	}
	public void setNewpmcount(int newpmcount) {
		this.newpmcount = newpmcount;
	}
	public String getLastTime() {
		return lastTime;
	}
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
	public String getLastip() {
		return lastip;
	}
	public void setLastip(String lastip) {
		this.lastip = lastip;
	}
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public int getIsIntegrity() {
		return isIntegrity;
	}
	public void setIsIntegrity(int isIntegrity) {
		this.isIntegrity = isIntegrity;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public int getAdvanceType() {
		return advanceType;
	}
	public void setAdvanceType(int advanceType) {
		this.advanceType = advanceType;
	}
	public String getLocal_X() {
		return local_X;
	}
	public void setLocal_X(String local_X) {
		this.local_X = local_X;
	}
	public String getLocal_Y() {
		return local_Y;
	}
	public void setLocal_Y(String local_Y) {
		this.local_Y = local_Y;
	}
	public String getCompSize() {
		return compSize;
	}
	public void setCompSize(String compSize) {
		this.compSize = compSize;
	}
	public String getFuli() {
		return fuli;
	}
	public void setFuli(String fuli) {
		this.fuli = fuli;
	}
	/**
	 * Getter for growthSize; its setter sits further down, next to setTotalNmuber.
	 */
	public int getGrowthSize() {
		return growthSize;
	}
	public float getGrowth() {
		return growth;
	}
	public void setGrowth(float growth) {
		this.growth = growth;
	}
	public int getAtmosphereSize() {
		return atmosphereSize;
	}
	public void setAtmosphereSize(int atmosphereSize) {
		this.atmosphereSize = atmosphereSize;
	}
	public float getAtmosphere() {
		return atmosphere;
	}
	public void setAtmosphere(float atmosphere) {
		this.atmosphere = atmosphere;
	}
	public float getEnvironment() {
		return environment;
	}
	public void setEnvironment(float environment) {
		this.environment = environment;
	}
	public int getEnvironmentSize() {
		return environmentSize;
	}
	public void setEnvironmentSize(int environmentSize) {
		this.environmentSize = environmentSize;
	}
	public int getPressureSize() {
		return pressureSize;
	}
	public void setPressureSize(int pressureSize) {
		this.pressureSize = pressureSize;
	}
	public float getPressure() {
		return pressure;
	}
	public void setPressure(float pressure) {
		this.pressure = pressure;
	}
	public int getFutureSize() {
		return futureSize;
	}
	public void setFutureSize(int futureSize) {
		this.futureSize = futureSize;
	}
	public float getFuture() {
		return future;
	}
	public void setFuture(float future) {
		this.future = future;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public float getTotalNmuber() {
		return totalNmuber;
	}
	public void setTotalNmuber(float totalNmuber) {
		this.totalNmuber = totalNmuber;
	}
	public void setGrowthSize(int growthSize) {
		this.growthSize = growthSize;
	}
	public String getFuliName() {
		return fuliName;
	}
	public void setFuliName(String fuliName) {
		this.fuliName = fuliName;
	}
	/**
	 * Returns the boxed value, so a caller unboxing it to long gets a NullPointerException while
	 * it is unset.
	 */
	public Long getOpenFireId() {
		return openFireId;
	}
	public void setOpenFireId(Long openFireId) {
		this.openFireId = openFireId;
	}
}
