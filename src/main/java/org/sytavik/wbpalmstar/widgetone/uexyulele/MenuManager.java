/*
 * save stores the menu JSON string in the menu preferences file. load reads that string back and
 * parses it with JsonMapper into a ClassifiedJson that the getters read. The array getters return
 * null until load has produced data. save does not update menuData, so load must run again before
 * newly saved JSON is visible.
 */
package org.sytavik.wbpalmstar.widgetone.uexyulele;

import com.json.mapper.JsonMapper;
import com.galvetor.Json.ClassifiedJson;
import com.galvetor.menu.ArticaleMenu;
import com.galvetor.menu.Baseconfig;
import com.galvetor.menu.CouponMenu;
import com.galvetor.menu.EventMenu;

public class MenuManager {
    private PrefsHelper prefs;
    private final String prefsName = "menu";
    private final String menuKey = "menujson";

    private ClassifiedJson menuData;

    public MenuManager() {
        prefs = new PrefsHelper();
    }

    public void load() {
        String menujsons = prefs.getString(prefsName, menuKey);
        JsonMapper mapper=new JsonMapper();
        menuData = mapper.fromJson(menujsons,ClassifiedJson.class);
    }


    public void save(String menuJson) {
        prefs.putString(prefsName, menuKey, menuJson);
    }

    public ArticaleMenu[] getArticleMenus() {
        return menuData != null ? menuData.articletype : null;
    }

    public EventMenu[] getEventMenus() {
        return menuData != null ? menuData.eventtype : null;
    }

    public CouponMenu[] getCouponMenus() {
        return menuData != null ? menuData.coupontype : null;
    }

    public Baseconfig[] getBaseConfigs() {
        return menuData != null ? menuData.baseconfig : null;
    }

    /**
     * Reads uid from the parsed data with no null check, so load must have produced menuData
     * first.
     */
    public int getUid() {
        return menuData.uid;
    }
}
