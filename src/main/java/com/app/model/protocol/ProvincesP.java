/*
 * Carries region data: lists of provinces and of cities, plus the id and name of one province and
 * one city. Both lists hold ProvincesB, so one element type serves both levels, and every field is
 * null until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.ProvincesB;

import java.util.List;

public class ProvincesP extends BaseProtocol{

    private List<ProvincesB> provinces;

    private List<ProvincesB> cities;

    //省ID
    private String province_id;
    //省名称
    private String province_name;
    //市ID
    private String city_id;
    //市名称
    private String city_name;

    public List<ProvincesB> getProvinces() {
        return provinces;
    }

    public void setProvinces(List<ProvincesB> provinces) {
        this.provinces = provinces;
    }

    public List<ProvincesB> getCities() {
        return cities;
    }

    public void setCities(List<ProvincesB> cities) {
        this.cities = cities;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
