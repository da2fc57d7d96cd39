/*
 * Process-wide shared state: the single object is created when the class loads, and getInstance
 * returns that same object on every call. It holds the selected menu ID, the menus JSON array, the
 * homepage JSON object, a slider flag and the screen size. Setters only store references and have
 * no synchronization. Until a setter runs, readers get 0, false or null.
 */
package com.ixsato.CheshireFC.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleInstance {

    private static SingleInstance singleInstance = new SingleInstance();
    private int selectedMenuId = 0;
    /**
     * This field is package-private, unlike the others, so code in the same package can read or
     * replace it without going through the getter.
     */
    JSONArray jArrayMenus;
    private JSONObject JObjHome;
    private boolean isShowSliderDefault;
    private int screenWidth, screenHeight;

    /**
     * The private constructor ensures the eager static field above is the only instance.
     */
    private SingleInstance() {

    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public static SingleInstance getInstance() {
        return singleInstance;
    }

    public JSONArray getMenus() {
        return jArrayMenus;
    }

    public void setMenus(JSONArray jArrayMenus) {
        this.jArrayMenus = jArrayMenus;
    }

    public JSONObject getHomepage() {
        return JObjHome;
    }

    public void setHomepage(JSONObject JObjHome) {
        this.JObjHome = JObjHome;
    }

    public int getSelectedMenuId() {
        return selectedMenuId;
    }

    public void setSelectedMenuId(int SelectedMenuId) {
        this.selectedMenuId = SelectedMenuId;
    }

    public boolean isShowSliderDefault() {
        return isShowSliderDefault;
    }

    public void setShowSliderDefault(boolean isShowSliderDefault) {
        this.isShowSliderDefault = isShowSliderDefault;
    }

}
