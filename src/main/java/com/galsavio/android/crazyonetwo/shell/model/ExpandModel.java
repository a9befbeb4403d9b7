/*
 * Holds one record of nine string properties read from the expand.json asset. getExpandList loads
 * that file's text through AssetsJsonFileUtils.getJson and lets Gson turn the JSON array into a
 * list of these objects, filling the fields by reflection.
 */
package com.galsavio.android.crazyonetwo.shell.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galsavio.android.crazyonetwo.shell.util.AssetsJsonFileUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Gson matches JSON keys to these field names exactly, so renaming a field stops it from being
 * filled.
 */
public class ExpandModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    private String type;
    private String pin;
    private String jie;
    private String chu;
    private String yong;
    private String tong;
    private String jin;
    private String li;

    public ExpandModel() {}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getJie() {
        return jie;
    }

    public void setJie(String jie) {
        this.jie = jie;
    }

    public String getChu() {
        return chu;
    }

    public void setChu(String chu) {
        this.chu = chu;
    }

    public String getYong() {
        return yong;
    }

    public void setYong(String yong) {
        this.yong = yong;
    }

    public String getTong() {
        return tong;
    }

    public void setTong(String tong) {
        this.tong = tong;
    }

    public String getJin() {
        return jin;
    }

    public void setJin(String jin) {
        this.jin = jin;
    }

    public String getLi() {
        return li;
    }

    public void setLi(String li) {
        this.li = li;
    }

    public static List<ExpandModel> getExpandList() {
        String jsonStr = AssetsJsonFileUtils.getJson("expand.json");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the List<ExpandModel> element type past erasure;
        // when getJson returns an empty string, Gson returns null rather than an empty list.
        return gson.fromJson(jsonStr, new TypeToken<List<ExpandModel>>(){}.getType());
    }
}
