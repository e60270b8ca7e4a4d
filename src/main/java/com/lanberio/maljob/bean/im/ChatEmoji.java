/*
 * Mutable emoji entry linking a drawable id, its bracketed text and its image name; FaceAdapter
 * shows the id and leaves the cell blank when the id is 0.
 */
package com.lanberio.maljob.bean.im;

/**
 * 表情
 */
public class ChatEmoji {
	private int id;// 表情图片的资源id
	private String character;// 表情的文字，如[微笑]
	private String faceName;// 表情图片的资源名

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCharacter() {
		return character;
	}
	public void setCharacter(String character) {
		this.character = character;
	}
	public String getFaceName() {
		return faceName;
	}
	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}
}
