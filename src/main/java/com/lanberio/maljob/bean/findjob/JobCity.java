/*
 * Holds a list of City entries under the hots name and a full list of Region entries; both are
 * null until set, and the setters keep the caller's list reference.
 */
package com.lanberio.maljob.bean.findjob;

import java.util.List;

public class JobCity {

	private List<City> hotsCitys;
	private List<Region> allCitys;
	public List<City> getHotsCitys() {
		return hotsCitys;
	}
	public void setHotsCitys(List<City> hotsCitys) {
		this.hotsCitys = hotsCitys;
	}
	public List<Region> getAllCitys() {
		return allCitys;
	}
	public void setAllCitys(List<Region> allCitys) {
		this.allCitys = allCitys;
	}
}
