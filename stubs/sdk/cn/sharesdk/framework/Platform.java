package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK: a social platform that OnekeyShare shares to, known by its name.
 */
public class Platform {
	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** What is shared to one platform: a copy of OnekeyShare's content that the app may change. */
	public static class ShareParams {
		private final HashMap<String, Object> content;

		public ShareParams(HashMap<String, Object> content) {
			this.content = new HashMap<String, Object>(content);
		}

		public void setTitle(String title) {
			content.put("title", title);
		}

		@Override
		public String toString() {
			return content.toString();
		}
	}
}
