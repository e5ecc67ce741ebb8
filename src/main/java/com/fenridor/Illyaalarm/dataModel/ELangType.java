package com.fenridor.Illyaalarm.dataModel;

/**
 * アプリの言語。名前が last_Lang に保存される。
 */
public enum ELangType {
    jp,
    scn,
    twcn,
    hkcn,
    en
}
