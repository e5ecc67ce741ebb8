/*
 * Shop product kinds; GetCategory passes each constant's toString as the id it queries for.
 */
package com.fenridor.Illyaalarm.dataModel;

/**
 * ショップ商品の種類。名前がそのまま MPurchaseObj.id になる。
 */
public enum ECategory {
    all,
    daydayup,
    soine,
    pack01,
    pack02,
    pack03,
    pack04,
    pack05,
    pack06,
    pack07,
    pack08
}
