/*
 * Holds one tag's label together with two int values for its background and text colour. The only
 * constructor sets all three at once, and each can be changed later through its setter.
 */
package com.app.model.protocol.bean;

public class TagMenuB {
    //标签名
    private String name;
    //标签背景
    private int tagBg;
    //文字颜色
    private int textColor;

    /**
     * Neither int is range-checked here; they are stored exactly as passed.
     */
    public TagMenuB(String name, int tagBg, int textColor) {
        this.name = name;
        this.tagBg = tagBg;
        this.textColor = textColor;
    }

    public String getName() {
        return name;
    }

    public int getTagBg() {
        return tagBg;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTagBg(int tagBg) {
        this.tagBg = tagBg;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
