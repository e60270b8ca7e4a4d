/*
 * Reads a bundled UTF-8 text asset line by line into a list of strings. The two methods run the
 * same steps and differ only in the asset they open, emoji or aliemoji.
 */
package com.lanberio.core.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

	/**
	 * 获取emoji文件
	 * @return 文件中emoji的集合
	 */
	public static List<String> getEmojiFile(Context context) {
		try {
			List<String> list = new ArrayList<String>();
			// 读取资源文件
			InputStream in = context.getResources().getAssets().open("emoji");
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String str = null;
			// readLine drops the line terminators, so each element is one line's text. An empty
			// asset gives an empty list.
			while ((str = br.readLine()) != null) {
				list.add(str);
			}
			return list;
		} catch (IOException e) {
			// Any IOException, including a missing asset, ends in a null return instead of a list.
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取aliemoji文件
	 * @return 文件中emoji的集合
	 */
	public static List<String> getAliEmojiFile(Context context) {
		try {
			List<String> list = new ArrayList<String>();
			// 读取资源文件
			InputStream in = context.getResources().getAssets().open("aliemoji");
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String str = null;
			while ((str = br.readLine()) != null) {
				list.add(str);
			}
			return list;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
