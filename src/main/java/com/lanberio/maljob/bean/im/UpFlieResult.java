/*
 * Read-only upload result: the stored file path and a kind code.
 */
package com.lanberio.maljob.bean.im;

public class UpFlieResult {
	private String filePath;
	private int type;// 1图片，2语音

	public String getFilePath() {
		return filePath;
	}
	public int getType() {
		return type;
	}
}
