/*
 * Response model carrying the value lists for profile detail attributes. Most attributes arrive as
 * String arrays, while the tag categories arrive as lists of EditDetailTagB. Each field has a
 * plain getter and setter that store and return the reference as given, with no copying, defaults
 * or validation, so any field that is never set stays null.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.EditDetailTagB;

import java.util.List;

/**
 * 我的信息--->宏参数数据Protocol.<br/>
 */

public class EditDetailMacroP extends BaseProtocol{

    /**
     * Holds the array reference exactly as set; null means it was never set, while an empty array
     * means it was set with no entries.
     */
    private String[] charm_part;
    private String[] shape;
    private String[] marital_status;
    private String[] income;
    private String[] education;
    /**
     * Unlike the String-array attributes, this and the other tag fields hold EditDetailTagB
     * objects, so their entries carry whatever that bean defines rather than plain text.
     */
    private List<EditDetailTagB> my_tags;
    private String[] constellation;
    private String[] smoke;
    private String[] alcohol;
    private List<EditDetailTagB> movie_tags;
    private List<EditDetailTagB> music_tags;
    private List<EditDetailTagB> sports_tags;
    private List<EditDetailTagB> book_animation_tags;
    private List<EditDetailTagB> food_tags;
    private List<EditDetailTagB> footprint_tags;
    private String[] want_children;
    private String[] live_status;
    // 房屋情况。
    private String[] house;
    // 养车情况
    private String[] car;
    /**
     * children and want_children are separate fields with separate accessors; changing one never
     * touches the other.
     */
    private String[] children;
    private String[] appointment;
    private String[] cohabitation;
    private String[] cook_level;

    /**
     * Returns the stored array itself, not a copy, so a caller that writes into it changes what
     * later callers see.
     */
    public String[] getCar() {
        return car;
    }

    public String[] getHouse() {
        return house;
    }

    /**
     * Stores the caller's array reference; edits the caller makes to that array afterwards show up
     * through getCar.
     */
    public void setCar(String[] car) {
        this.car = car;
    }

    public void setHouse(String[] house) {
        this.house = house;
    }

    public String[] getCohabitation() {
        return cohabitation;
    }

    public void setCohabitation(String[] cohabitation) {
        this.cohabitation = cohabitation;
    }

    public String[] getCook_level() {
        return cook_level;
    }

    public void setCook_level(String[] cook_level) {
        this.cook_level = cook_level;
    }

    public String[] getAppointment() {
        return appointment;
    }

    public void setAppointment(String[] appointment) {
        this.appointment = appointment;
    }

    public String[] getChildren() {
        return children;
    }

    public void setChildren(String[] children) {
        this.children = children;
    }

    public String[] getWant_children() {
        return want_children;
    }

    public void setWant_children(String[] want_children) {
        this.want_children = want_children;
    }

    public String[] getLive_status() {
        return live_status;
    }

    public void setLive_status(String[] live_status) {
        this.live_status = live_status;
    }

    /**
     * Returns the live list, so adding or removing entries alters this object's food_tags.
     */
    public List<EditDetailTagB> getFood_tags() {
        return food_tags;
    }

    public void setFood_tags(List<EditDetailTagB> food_tags) {
        this.food_tags = food_tags;
    }

    public List<EditDetailTagB> getFootprint_tags() {
        return footprint_tags;
    }

    public void setFootprint_tags(List<EditDetailTagB> footprint_tags) {
        this.footprint_tags = footprint_tags;
    }

    public List<EditDetailTagB> getBook_animation_tags() {
        return book_animation_tags;
    }

    public void setBook_animation_tags(List<EditDetailTagB> book_animation_tags) {
        this.book_animation_tags = book_animation_tags;
    }

    /**
     * Accessor order here does not follow field order; each accessor still reads or writes only
     * its own field.
     */
    public List<EditDetailTagB> getMusic_tags() {
        return music_tags;
    }

    public List<EditDetailTagB> getSports_tags() {
        return sports_tags;
    }

    public void setMusic_tags(List<EditDetailTagB> music_tags) {
        this.music_tags = music_tags;
    }

    public void setSports_tags(List<EditDetailTagB> sports_tags) {
        this.sports_tags = sports_tags;
    }

    public List<EditDetailTagB> getMovie_tags() {
        return movie_tags;
    }

    public void setMovie_tags(List<EditDetailTagB> movie_tags) {
        this.movie_tags = movie_tags;
    }

    public String[] getEducation() {
        return education;
    }

    public String[] getIncome() {
        return income;
    }

    public String[] getMarital_status() {
        return marital_status;
    }

    public String[] getShape() {
        return shape;
    }

    /**
     * Returns the live my_tags list, or null when no list was ever set.
     */
    public List<EditDetailTagB> getMy_tags() {
        return my_tags;
    }

    public void setEducation(String[] education) {
        this.education = education;
    }

    public void setIncome(String[] income) {
        this.income = income;
    }

    public void setMarital_status(String[] marital_status) {
        this.marital_status = marital_status;
    }

    public void setShape(String[] shape) {
        this.shape = shape;
    }

    public void setMy_tags(List<EditDetailTagB> my_tags) {
        this.my_tags = my_tags;
    }

    public String[] getConstellation() {
        return constellation;
    }

    public void setConstellation(String[] constellation) {
        this.constellation = constellation;
    }

    public String[] getSmoke() {
        return smoke;
    }

    public void setSmoke(String[] smoke) {
        this.smoke = smoke;
    }

    public String[] getAlcohol() {
        return alcohol;
    }

    public void setAlcohol(String[] alcohol) {
        this.alcohol = alcohol;
    }

    /**
     * charm_part is declared first but its accessors come last; like the other arrays it is
     * returned as stored.
     */
    public String[] getCharm_part() {
        return charm_part;
    }

    public void setCharm_part(String[] charm_part) {
        this.charm_part = charm_part;
    }
}
