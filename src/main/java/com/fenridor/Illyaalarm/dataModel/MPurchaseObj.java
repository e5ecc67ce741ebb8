/*
 * Realm model of one shop product, keyed by id. Lookups query it by id, packIndex or
 * shopCodeKaleIDBack, and the album and shop screens read its name, price and two voice category
 * ids. GetShopImg turns the stored shopImg name into a drawable resource id at call time, using
 * the application context held in VariableClass.
 */
package com.fenridor.Illyaalarm.dataModel;

import com.fenridor.Illyaalarm.etc.VariableClass;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * ショップの商品マスタ。id は ECategory の名前。CSV（m_purchaseObj）から ZUtils.ParseCsv で読む。
 */
public class MPurchaseObj extends RealmObject {

    /**
     * Primary key. GetCategory looks up an ECategory name here, so each constant matches at most
     * one product.
     */
    @PrimaryKey
    private String id;
    private int illustCategoryID;
    private int voiceCategoryID;
    /**
     * Second voice category. An album page lists the voices whose categoryID equals either this or
     * voiceCategoryID.
     */
    private int voiceCategoryIDPlus;
    private boolean isOpen;
    private String name;
    private String shopName;
    private String shopDes;
    private String shopImg;
    /**
     * Price kept as display text and put straight into the shop row.
     */
    private String price;
    /**
     * The code GetCategoryByCode matches against; with no match that lookup gives null.
     */
    private String shopCodeKaleIDBack;
    private String shopSampleVoice;
    private String tabName;
    /**
     * Album page n and shop row n-1 both find their pack by this value, each taking the first
     * match.
     */
    private int packIndex;

    public MPurchaseObj() {
    }

    // shopImg の名前の drawable の id
    public int GetShopImg() {
        // getIdentifier returns 0 when no drawable has that name, so callers get 0 rather than an
        // exception. VariableClass.appContext must be set before this runs.
        return VariableClass.appContext.getResources().getIdentifier(shopImg, "drawable", VariableClass.appContext.getPackageName());
    }

    public String getId() {
        return id;
    }

    public int getIllustCategoryID() {
        return illustCategoryID;
    }

    public void setIllustCategoryID(int illustCategoryID) {
        this.illustCategoryID = illustCategoryID;
    }

    public int getVoiceCategoryID() {
        return voiceCategoryID;
    }

    public void setVoiceCategoryID(int voiceCategoryID) {
        this.voiceCategoryID = voiceCategoryID;
    }

    public int getVoiceCategoryIDPlus() {
        return voiceCategoryIDPlus;
    }

    public void setVoiceCategoryIDPlus(int voiceCategoryIDPlus) {
        this.voiceCategoryIDPlus = voiceCategoryIDPlus;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopDes() {
        return shopDes;
    }

    public void setShopDes(String shopDes) {
        this.shopDes = shopDes;
    }

    public String getShopImg() {
        return shopImg;
    }

    public void setShopImg(String shopImg) {
        this.shopImg = shopImg;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getShopCodeKaleIDBack() {
        return shopCodeKaleIDBack;
    }

    public void setShopCodeKaleIDBack(String shopCodeKaleIDBack) {
        this.shopCodeKaleIDBack = shopCodeKaleIDBack;
    }

    public String getShopSampleVoice() {
        return shopSampleVoice;
    }

    public void setShopSampleVoice(String shopSampleVoice) {
        this.shopSampleVoice = shopSampleVoice;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public int getPackIndex() {
        return packIndex;
    }

    public void setPackIndex(int packIndex) {
        this.packIndex = packIndex;
    }
}
