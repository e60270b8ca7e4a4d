/*
 * Profile reply for a nearby person, holding the User and the album pictures as string maps rather
 * than Pics objects.
 */
package com.lanberio.maljob.bean.circle;

import com.lanberio.maljob.bean.personcenter.User;

import java.util.List;
import java.util.Map;

public class PeopleNearbyInfo {
	private User user;
	private List<Map<String,String>> pics;// 相册，每张图片的picPath、icoPath

	public User getUser() {
		return user;
	}
	public List<Map<String,String>> getPics() {
		return pics;
	}
}
