package com.fenridor.Illyaalarm.dataModel;

import com.fenridor.Illyaalarm.etc.VariableClass;

/**
 * ショップの商品マスタ（MPurchaseObj）の窓口と、今の言語。
 */
public class MasterDataManager {

    // checkArena が R.string.translate から決める
    public static ELangType curLang = ELangType.jp;

    // 中国版（電話ログインと PayActivity）なら true、Google Play なら false
    public static boolean isPayCn() {
        return curLang == ELangType.scn;
    }

    // packIndex が i の商品（パック1〜8）
    public static MPurchaseObj GetPackCategory(int packIndex) {
        return VariableClass.getRealm().where(MPurchaseObj.class).equalTo("packIndex", packIndex).findFirst();
    }

    // id が定数の名前の商品
    public static MPurchaseObj GetCategory(ECategory category) {
        return GetCategoryByID(category.toString());
    }

    public static MPurchaseObj GetCategoryByID(String id) {
        return VariableClass.getRealm().where(MPurchaseObj.class).equalTo("id", id).findFirst();
    }

    // Google Play の商品 id から。無ければ null
    public static MPurchaseObj GetCategoryByCode(String shopCodeKaleIDBack) {
        return VariableClass.getRealm().where(MPurchaseObj.class).equalTo("shopCodeKaleIDBack", shopCodeKaleIDBack).findFirst();
    }
}
