/*
 * Realm-stored timer settings row keyed by id: when the timer ends, the time left, three chosen
 * timer voice numbers and whether voices are picked at random. The setters store values unchecked,
 * and on a managed object they must run inside a Realm write transaction.
 */
package com.fenridor.Illyaalarm.dataModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * タイマーの設定。
 */
public class TimerSetting extends RealmObject {

    @PrimaryKey
    private int id;
    /**
     * A long, since a Unix time in milliseconds overflows an int.
     */
    private long endUnixTime;
    private int leftTime;
    private int timerVoice1No;
    private int timerVoice2No;
    private int timerVoice3No;
    private boolean randomVoice;

    public TimerSetting() {
    }

    public int getId() {
        return id;
    }

    public long getEndUnixTime() {
        return endUnixTime;
    }

    public void setEndUnixTime(long endUnixTime) {
        this.endUnixTime = endUnixTime;
    }

    public void setLeftTime(int leftTime) {
        this.leftTime = leftTime;
    }

    public int getTimerVoice1No() {
        return timerVoice1No;
    }

    public void setTimerVoice1No(int timerVoice1No) {
        this.timerVoice1No = timerVoice1No;
    }

    public int getTimerVoice2No() {
        return timerVoice2No;
    }

    public void setTimerVoice2No(int timerVoice2No) {
        this.timerVoice2No = timerVoice2No;
    }

    public int getTimerVoice3No() {
        return timerVoice3No;
    }

    public void setTimerVoice3No(int timerVoice3No) {
        this.timerVoice3No = timerVoice3No;
    }

    public boolean isRandomVoice() {
        return randomVoice;
    }

    public void setRandomVoice(boolean randomVoice) {
        this.randomVoice = randomVoice;
    }
}
