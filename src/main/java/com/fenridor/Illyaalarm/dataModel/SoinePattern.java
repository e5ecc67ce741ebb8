/*
 * Realm model of one pattern, keyed by id, pairing a pattern name with two voice numbers.
 */
package com.fenridor.Illyaalarm.dataModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 添い寝ボイスのパターン。
 */
public class SoinePattern extends RealmObject {

    @PrimaryKey
    private int id;
    private String patternName;
    private int voice1No;
    private int voice2No;

    /**
     * Realm needs a no-argument constructor.
     */
    public SoinePattern() {
    }

    public int getId() {
        return id;
    }

    public void setPatternName(String patternName) {
        this.patternName = patternName;
    }

    public void setVoice1No(int voice1No) {
        this.voice1No = voice1No;
    }

    public void setVoice2No(int voice2No) {
        this.voice2No = voice2No;
    }
}
