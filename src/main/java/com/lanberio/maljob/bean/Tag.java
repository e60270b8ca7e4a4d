/*
 * Holds one tag's int id and name plus UI state: a checked flag and three int values named as
 * background, left and right drawable resource ids. Only id and name are public fields and set by
 * the two-argument constructor; the other fields keep their defaults (false and 0) until their
 * setters are called.
 */
package com.lanberio.maljob.bean;

import java.io.Serializable;

public class Tag implements Serializable {

    private static final long serialVersionUID = 2684657309332033242L;

    /**
     * Leaves id at 0 and name null until the setters or public fields are assigned.
     */
    public Tag() {
        super();
    }

    /**
     * Sets only id and name, so isChecked stays false and all three drawable ids stay 0 here.
     */
    public Tag(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getId() {
        return id;
    }

    public int getLeftDrawableResId() {
        return leftDrawableResId;
    }

    public int getRightDrawableResId() {
        return rightDrawableResId;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLeftDrawableResId(int leftDrawableResId) {
        this.leftDrawableResId = leftDrawableResId;
    }

    public void setRightDrawableResId(int rightDrawableResId) {
        this.rightDrawableResId = rightDrawableResId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /*----------------------------Fields-----------------------------*/
    /** tag id */
    public int id;
    /** 标签名称 */
    public String name;
    /** 标签是否选中 */
    private boolean isChecked;
    /** 标签背景图 */
    private int backgroundResId;
    /* 标签左侧小图标 */
    private int leftDrawableResId;
    /** 标签右侧icon */
    private int rightDrawableResId;
}
