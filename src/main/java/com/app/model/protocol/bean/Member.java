/*
 * Represents a user keyed by a string id, along with nickname, avatar, coordinates, address, role,
 * online status, image URL, service time and a broadcast flag. equals compares ids only, toString
 * serializes the object to JSON with Gson, and update copies most profile fields from another
 * instance into this one.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.app.model.form.Form;
import com.google.gson.Gson;

public class Member extends Form {
    private String avatar_small_url;
    /**
     * 用户id
     */
    private String id;
    private String nickname;
    private double lat;
    private double lon;
    private String address;
    private int user_role;
    /**
     * Starts at 1 in every new instance, so a fresh Member reports 1 until setOnline_status or
     * update changes it.
     */
    private int online_status = 1;//在线状态
    private String image_url;
    private long service_time;

    public boolean isNeed_brodcast() {
        return need_brodcast;
    }

    /**
     * 是否需要开启自动轮播
     */
    private boolean need_brodcast = false;

    public Member(String id) {
        this.id = id;
    }

    /**
     * Two Members with the same id are equal whatever their other fields hold; TextUtils.equals
     * also counts two null ids as equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof Member) {
            return TextUtils.equals(id, ((Member) obj).id);
        } else {
            // A non-Member argument falls back to the superclass equals.
            return super.equals(obj);
        }
    }

    public String getAddress() {
        return address;
    }

    public long getService_time() {
        return service_time;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public String getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getNickname() {
        return nickname;
    }

    public int getOnline_status() {
        return online_status;
    }

    public int getUser_role() {
        return user_role;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setNeed_brodcast(boolean need_brodcast) {
        this.need_brodcast = need_brodcast;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOnline_status(int online_status) {
        this.online_status = online_status;
    }

    public void setService_time(long service_time) {
        this.service_time = service_time;
    }

    public void setUser_role(int user_role) {
        this.user_role = user_role;
    }

    @Override
    public String toString() {
        // Builds a new Gson instance on each call and returns the object's JSON text, so the
        // output is a JSON document rather than a short summary.
        return new Gson().toJson(this);
    }

    /**
     * Copies nickname, avatar, id, role, online status, coordinates and address from newMember,
     * but leaves image_url, service_time and need_brodcast as they were; a null newMember throws
     * NullPointerException on the first read.
     */
    public void update(Member newMember) {
        nickname = newMember.nickname;
        avatar_small_url = newMember.avatar_small_url;
        id = newMember.id;
        user_role = newMember.user_role;
        online_status = newMember.online_status;
        lat = newMember.getLat();
        lon = newMember.getLon();
        address = newMember.address;
    }

    public Member() {
    }
}
