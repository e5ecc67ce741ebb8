/*
 * Realm model of one alarm: its time, snooze, weekday repeat flags, up to three voice numbers with
 * a random flag, volume, vibration, illustration number and on/off state. Realm persists the
 * private fields, and callers go through the accessors. The setters store values as given with no
 * range checks, so hour, minute, snooze and volume keep whatever the caller passes.
 */
package com.fenridor.Illyaalarm.dataModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * アラーム1件分の設定。
 */
public class AlarmSetting extends RealmObject {

    /**
     * Primary key, so each id names at most one stored alarm.
     */
    @PrimaryKey
    private int id;
    private String name;
    private int hour;
    private int minute;
    private int snooze;
    /**
     * One flag per weekday, each set on its own by its setter.
     */
    private boolean monday;
    private boolean tuesday;
    private boolean wednesday;
    private boolean thursday;
    private boolean friday;
    private boolean saturday;
    private boolean sunday;
    private int voice1No;
    private int voice2No;
    private int voice3No;
    private boolean voiceRandom;
    /**
     * A float, unlike the other numeric settings, and stored unchanged by its setter.
     */
    private float volume;
    private boolean vibration;
    private int illustNo;
    private boolean alarmON;

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public AlarmSetting() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setSnooze(int snooze) {
        this.snooze = snooze;
    }

    public void setMonday(boolean monday) {
        this.monday = monday;
    }

    public void setTuesday(boolean tuesday) {
        this.tuesday = tuesday;
    }

    public void setWednesday(boolean wednesday) {
        this.wednesday = wednesday;
    }

    public void setThursday(boolean thursday) {
        this.thursday = thursday;
    }

    public void setFriday(boolean friday) {
        this.friday = friday;
    }

    public void setSaturday(boolean saturday) {
        this.saturday = saturday;
    }

    public void setSunday(boolean sunday) {
        this.sunday = sunday;
    }

    public void setVoice1No(int voice1No) {
        this.voice1No = voice1No;
    }

    public void setVoice2No(int voice2No) {
        this.voice2No = voice2No;
    }

    public void setVoice3No(int voice3No) {
        this.voice3No = voice3No;
    }

    public void setVoiceRandom(boolean voiceRandom) {
        this.voiceRandom = voiceRandom;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setVibration(boolean vibration) {
        this.vibration = vibration;
    }

    public int getIllustNo() {
        return illustNo;
    }

    public void setIllustNo(int illustNo) {
        this.illustNo = illustNo;
    }

    public void setAlarmON(boolean alarmON) {
        this.alarmON = alarmON;
    }
}
