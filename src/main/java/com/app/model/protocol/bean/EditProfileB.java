/*
 * Carries one record with a name, an int type and a string value, optional tags with int
 * background, text colour and icon, min and max strings, province and city ids, a birthday and a
 * constellation. Each overloaded constructor fills only one group of these fields and leaves the
 * rest null or 0, so a reader must know which constructor built an instance before relying on a
 * getter. It does not extend Form.
 */
package com.app.model.protocol.bean;

public class EditProfileB {
    private String name;
    private int type;
    private String value;
    //tags
    private String[] tags;
    private int tagBg;
    private int txtColor;
    private int icon;

    private String max;
    private String min;
    private String province_id;
    private String city_id;
    private String birthday;
    private String constellation;

    public String getBirthday() {
        return birthday;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getConstellation() {
        return constellation;
    }

    public int getIcon() {
        return icon;
    }

    public String getMax() {
        return max;
    }

    public String getMin() {
        return min;
    }

    public String getName() {
        return name;
    }

    public String getProvince_id() {
        return province_id;
    }

    public int getTagBg() {
        return tagBg;
    }

    public String[] getTags() {
        return tags;
    }

    public int getTxtColor() {
        return txtColor;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public void setTagBg(int tagBg) {
        this.tagBg = tagBg;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setTxtColor(int txtColor) {
        this.txtColor = txtColor;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Leaves every field unset: the strings and the array are null and the ints are 0.
     */
    public EditProfileB(){

    }
    public EditProfileB(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * For example, new EditProfileB("x", 2) sets name to x and type to 2, while value and every
     * other field stay unset.
     */
    public EditProfileB(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public EditProfileB(int type, String birthday, String constellation) {
        this.type = type;
        this.birthday = birthday;
        this.constellation = constellation;
    }

    /**
     * Only type and tags are set here; tagBg, txtColor and icon stay 0 unless the six-argument
     * constructor or the setters supply them.
     */
    public EditProfileB(int type, String[] tags) {
        this.type = type;
        this.tags = tags;
    }

    public EditProfileB(int type, String[] tags, int tagBg, int txtColor, String name, int icon) {
        this.type = type;
        this.tags = tags;
        this.tagBg = tagBg;
        this.txtColor = txtColor;
        this.name = name;
        this.icon = icon;
    }

    public EditProfileB(String name, String value, int type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

}
