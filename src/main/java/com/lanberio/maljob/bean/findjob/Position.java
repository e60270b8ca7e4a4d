/*
 * Pairs the full list of PositionType entries with a list of PositionHotType entries. Both start
 * null, and the setters keep the caller's list reference rather than copying it.
 */
package com.lanberio.maljob.bean.findjob;

import java.util.List;

public class Position{
	private List<PositionType> allJobTypes;
	private List<PositionHotType> hotJobTypes;

	public Position() {
	}

	public List<PositionType> getAllJobTypes() {
		return allJobTypes;
	}

	public void setAllJobTypes(List<PositionType> allJobTypes) {
		this.allJobTypes = allJobTypes;
	}

	public List<PositionHotType> getHotJobTypes() {
		return hotJobTypes;
	}

	public void setHotJobTypes(List<PositionHotType> hotJobTypes) {
		this.hotJobTypes = hotJobTypes;
	}

}
