/*
 * Realm-stored soine settings row, found by its primary key id, holding a voice pattern number and
 * an illustration number; on a managed object the setters must run inside a Realm write
 * transaction.
 */
package com.fenridor.Illyaalarm.dataModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 添い寝の設定。
 */
public class SoineSetting extends RealmObject {

    @PrimaryKey
    private int id;
    private int voicePattern;
    private int illustNo;

    public SoineSetting() {
    }

    public int getId() {
        return id;
    }

    public void setVoicePattern(int voicePattern) {
        this.voicePattern = voicePattern;
    }

    public int getIllustNo() {
        return illustNo;
    }

    public void setIllustNo(int illustNo) {
        this.illustNo = illustNo;
    }
}
