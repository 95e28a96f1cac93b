/*
 * A single-row settings record persisted through app.orm column annotations. It holds the login
 * options, last user id, device number, sound and vibration switches, a cid, and five spare
 * columns that start null and have no accessors. The booleans default to true and the other
 * strings to empty.
 */
package com.app.model;

import app.orm.core.annotation.Column;

/**
 *  系统配置表
 * 
 */
public class SysConfigB {

    @Column
    private String extra1;
    @Column
    private String extra2;
    @Column
    private String extra3;
    @Column
    private String extra4;
    @Column
    private String extra5;
    @Column
    private boolean autoLogin = true;
    @Column
    private boolean savePassword = true;
    @Column
    private String lastUid = "";
    @Column
    private String deviceNo = "";
    /**
     * Unique key that defaults to 1, so every new instance carries the same key unless setId
     * changes it.
     */
    @Column(id = true, unique = true)
    private int id = 1;
    @Column
    private boolean sound = true;
    @Column
    private boolean vibrate = true;
    @Column
    private String cid="";

    public String getCid() {
        return cid;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public int getId() {
        return id;
    }

    public String getLastUid() {
        return lastUid;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public boolean isSavePassword() {
        return savePassword;
    }

    public boolean isSound() {
        return sound;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * Returns this so the device number and last uid can be set in one chained expression.
     */
    public SysConfigB setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
        return this;
    }

    public void setId(int id) {
        this.id = id;
    }

    public SysConfigB setLastUid(String lastUid) {
        this.lastUid = lastUid;
        return this;
    }


    public void setSavePassword(boolean savePassword) {
        this.savePassword = savePassword;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }



}
