package com.lanberio.maljob.bean.findjob;

import java.util.List;

/**
 * Region tree in which each region holds its id, its name and its nested regions in citys, one
 * level down.
 */
public class Region {
	private Long id;
	private String regionName;
	private List<Region> citys;

	public Long getId() {
		return id;
	}
	public String getRegionName() {
		return regionName;
	}
	public List<Region> getCitys() {
		return citys;
	}
}
