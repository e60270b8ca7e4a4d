/*
 * A mutable company profile record whose fields are only read and written through plain accessors,
 * with no logic between them. Several strings start as "" so a new object returns empty text
 * rather than null, while password, phone, fax, lastip and fuli start null. Five rating
 * dimensions, plus a total, each pair an int block count with a float vote. Nothing in the class
 * checks one against the other or limits either to a range.
 */
package com.lanberio.maljob.bean.findjob;

import com.lanberio.maljob.bean.IDEntityModel;

import java.util.Date;

public class Company implements IDEntityModel {
	private static final long serialVersionUID = -6359711358816056130L;

	/**
	 * A boxed Long, so it stays null until setId is called, unlike the int fields, which start at
	 * 0.
	 */
	protected Long id;
	protected int isIntegrity;// 是否完整
	protected String email = "";
	protected String password;
	protected String companyName = "";
	
	/**
	 * Private rather than protected like its neighbours, so subclasses reach it only through
	 * getCompTypeName and setCompTypeName.
	 */
	private String compTypeName = "";// 企业类型
	protected Date expiration;// 到期日期
	protected String signature = "";// 公司简介
	protected String avatar = "";// 企业logo
	/**
	 * Has no initializer, so it reads 0 until set.
	 */
	protected int advanceType ;
	protected String authstr = "";// 授权号
	protected Date joinDate;// 时间
	protected int newpmcount;// 未读信息
	/**
	 * A new object holds 0, which is neither 1 nor 2, until setOnLineState is called.
	 */
	protected int onLineState;// 在线状态 1：在线，2离线
	protected Date lastTime;// 上次登陆时间
	protected String lastip;// 上次登陆ip
	/**
	 * No initializer, so phone, fax and lastip return null on a new object, while address returns
	 * "".
	 */
	protected String phone;
	protected String fax;
	protected String address="";
	/**
	 * Both coordinates are kept as text defaulting to "", so a caller that needs numbers must
	 * parse them and handle the empty default.
	 */
	protected String local_X =""; // 地址定位  纬度
	protected String local_Y =""; // 地址定位  经度
	/**
	 * A boxed Long like id, so it is null until set.
	 */
	protected Long groupId;
	protected String webSite="";
	
	/**
	 * Each dimension from here down is a pair: an int count of blocks and a float vote. For
	 * example, setting growthSize 5 and growth 3.5f stores both values as given, with no rounding
	 * or clamping.
	 */
	private int growthSize;// 成长性 总共有几个色块
	private float growth;// 成长性投票
	
	private int atmosphereSize;// 氛围  总共有几个色块
	private float atmosphere;// 氛围   投票 
	
	/**
	 * The vote comes before the block count here, the reverse of the other pairs; field order has
	 * no effect on the accessors.
	 */
	private float environment;// 环境   投票
	private int environmentSize;// 环境  总共有几个色块
	
	private int pressureSize;//  压力  总共有几个色块
	private float pressure;// 压力   投票   
	
	private int futureSize;// 行业前景  总共有几个色块
	private float future;// 行业前景   投票   
	/**
	 * Has no initializer, so getFuli returns null until it is set.
	 */
	private String fuli;
	
	/**
	 * The total is set directly through its own setters; no code here derives it from the five
	 * dimensions above.
	 */
	private int totalCount;// 评价
	private float totalNmuber;// 投票 
	/**
	 * The constructor does nothing, so all starting state comes from the field initializers.
	 */
	public Company() {

		
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getCompTypeName() {
		return compTypeName;
	}
	public void setCompTypeName(String compTypeName) {
		this.compTypeName = compTypeName;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public Date getExpiration() {
		return expiration;
	}
	public void setExpiration(Date expiration) {
		this.expiration = expiration;
	}
	public String getAuthstr() {
		return authstr;
	}
	public void setAuthstr(String authstr) {
		this.authstr = authstr;
	}
	public Date getJoinDate() {
		return joinDate;
	}
	public void setJoinDate(Date joinDate) {
		this.joinDate = joinDate;
	}
	public int getNewpmcount() {
		return newpmcount;
	}
	public void setNewpmcount(int newpmcount) {
		this.newpmcount = newpmcount;
	}
	public int getOnLineState() {
		return onLineState;
	}
	public void setOnLineState(int onLineState) {
		this.onLineState = onLineState;
	}
	public Date getLastTime() {
		return lastTime;
	}
	public void setLastTime(Date lastTime) {
		this.lastTime = lastTime;
	}
	public String getLastip() {
		return lastip;
	}
	public void setLastip(String lastip) {
		this.lastip = lastip;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getIsIntegrity() {
		return isIntegrity;
	}
	public void setIsIntegrity(int isIntegrity) {
		this.isIntegrity = isIntegrity;
	}
	public Long getGroupId() {
		return groupId;
	}
	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}
	public int getAdvanceType() {
		return advanceType;
	}
	public void setAdvanceType(int advanceType) {
		this.advanceType = advanceType;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getWebSite() {
		return webSite;
	}
	public void setWebSite(String webSite) {
		this.webSite = webSite;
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
	public int getGrowthSize() {
		return growthSize;
	}
	public void setGrowthSize(int growthSize) {
		this.growthSize = growthSize;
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
	public String getFuli() {
		return fuli;
	}
	public void setFuli(String fuli) {
		this.fuli = fuli;
	}
	

	
}
