package com.lanberio.core.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * App settings from assets/config.properties (UTF-8), read once through the class loader, which
 * finds the asset inside the APK as well as on a test class path.
 */
public class Config {
	private static Properties properties;

	/**
	 * synchronized so concurrent first calls load the file only once.
	 */
	public static synchronized String getProperty(String key, String defaultValue) {
		if (properties == null) {
			properties = new Properties();
			InputStream in = Config.class.getClassLoader().getResourceAsStream("assets/config.properties");
			// A missing file leaves the properties empty, so every key returns its default.
			// Loading is not retried.
			if (in != null) {
				try {
					properties.load(new InputStreamReader(in, "UTF-8"));
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return properties.getProperty(key, defaultValue);
	}
}
