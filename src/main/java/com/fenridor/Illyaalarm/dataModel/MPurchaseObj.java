package com.fenridor.Illyaalarm.dataModel;

import com.fenridor.Illyaalarm.etc.VariableClass;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * ショップの商品マスタ。id は ECategory の名前。CSV（m_purchaseObj）から ZUtils.ParseCsv で読む。
 * アクセサは Realm の realmGet$/realmSet$ の形で書いてある。
 */
public class MPurchaseObj extends RealmObject {

    @PrimaryKey
    private String id;
    private int illustCategoryID;
    private int voiceCategoryID;
    private int voiceCategoryIDPlus;
    private boolean isOpen;
    private String name;
    private String shopName;
    private String shopDes;
    private String shopImg;
    private String price;
    private String shopCodeKaleIDBack;
    private String shopSampleVoice;
    private String tabName;
    private int packIndex;

    public MPurchaseObj() {
    }

    // shopImg の名前の drawable の id
    public int GetShopImg() {
        return VariableClass.appContext.getResources().getIdentifier(shopImg, "drawable", VariableClass.appContext.getPackageName());
    }

    public String realmGet$id() {
        return id;
    }

    public int realmGet$illustCategoryID() {
        return illustCategoryID;
    }

    public void realmSet$illustCategoryID(int illustCategoryID) {
        this.illustCategoryID = illustCategoryID;
    }

    public int realmGet$voiceCategoryID() {
        return voiceCategoryID;
    }

    public void realmSet$voiceCategoryID(int voiceCategoryID) {
        this.voiceCategoryID = voiceCategoryID;
    }

    public int realmGet$voiceCategoryIDPlus() {
        return voiceCategoryIDPlus;
    }

    public void realmSet$voiceCategoryIDPlus(int voiceCategoryIDPlus) {
        this.voiceCategoryIDPlus = voiceCategoryIDPlus;
    }

    public boolean realmGet$isOpen() {
        return isOpen;
    }

    public void realmSet$isOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public String realmGet$name() {
        return name;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

    public String realmGet$shopName() {
        return shopName;
    }

    public void realmSet$shopName(String shopName) {
        this.shopName = shopName;
    }

    public String realmGet$shopDes() {
        return shopDes;
    }

    public void realmSet$shopDes(String shopDes) {
        this.shopDes = shopDes;
    }

    public String realmGet$shopImg() {
        return shopImg;
    }

    public void realmSet$shopImg(String shopImg) {
        this.shopImg = shopImg;
    }

    public String realmGet$price() {
        return price;
    }

    public void realmSet$price(String price) {
        this.price = price;
    }

    public String realmGet$shopCodeKaleIDBack() {
        return shopCodeKaleIDBack;
    }

    public void realmSet$shopCodeKaleIDBack(String shopCodeKaleIDBack) {
        this.shopCodeKaleIDBack = shopCodeKaleIDBack;
    }

    public String realmGet$shopSampleVoice() {
        return shopSampleVoice;
    }

    public void realmSet$shopSampleVoice(String shopSampleVoice) {
        this.shopSampleVoice = shopSampleVoice;
    }

    public String realmGet$tabName() {
        return tabName;
    }

    public void realmSet$tabName(String tabName) {
        this.tabName = tabName;
    }

    public int realmGet$packIndex() {
        return packIndex;
    }

    public void realmSet$packIndex(int packIndex) {
        this.packIndex = packIndex;
    }
}
