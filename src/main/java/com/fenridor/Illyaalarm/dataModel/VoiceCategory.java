/*
 * Realm-stored voice category row keyed by id with its name; only the name can be changed here,
 * and a fresh object keeps id 0 until something else sets it.
 */
package com.fenridor.Illyaalarm.dataModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * ボイスカテゴリ名。
 */
public class VoiceCategory extends RealmObject {

    @PrimaryKey
    private int id;
    private String categoryName;

    public VoiceCategory() {
    }

    public int getId() {
        return id;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
