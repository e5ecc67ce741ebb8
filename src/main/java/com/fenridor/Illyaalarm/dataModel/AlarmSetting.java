package com.fenridor.Illyaalarm.dataModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * アラーム1件分の設定。
 */
public class AlarmSetting extends RealmObject {

    @PrimaryKey
    private int id;
    private String name;
    private int hour;
    private int minute;
    private int snooze;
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
    private float volume;
    private boolean vibration;
    private int illustNo;
    private boolean alarmON;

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

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSnooze() {
        return snooze;
    }

    public void setSnooze(int snooze) {
        this.snooze = snooze;
    }

    public boolean isMonday() {
        return monday;
    }

    public void setMonday(boolean monday) {
        this.monday = monday;
    }

    public boolean isTuesday() {
        return tuesday;
    }

    public void setTuesday(boolean tuesday) {
        this.tuesday = tuesday;
    }

    public boolean isWednesday() {
        return wednesday;
    }

    public void setWednesday(boolean wednesday) {
        this.wednesday = wednesday;
    }

    public boolean isThursday() {
        return thursday;
    }

    public void setThursday(boolean thursday) {
        this.thursday = thursday;
    }

    public boolean isFriday() {
        return friday;
    }

    public void setFriday(boolean friday) {
        this.friday = friday;
    }

    public boolean isSaturday() {
        return saturday;
    }

    public void setSaturday(boolean saturday) {
        this.saturday = saturday;
    }

    public boolean isSunday() {
        return sunday;
    }

    public void setSunday(boolean sunday) {
        this.sunday = sunday;
    }

    public int getVoice1No() {
        return voice1No;
    }

    public void setVoice1No(int voice1No) {
        this.voice1No = voice1No;
    }

    public int getVoice2No() {
        return voice2No;
    }

    public void setVoice2No(int voice2No) {
        this.voice2No = voice2No;
    }

    public int getVoice3No() {
        return voice3No;
    }

    public void setVoice3No(int voice3No) {
        this.voice3No = voice3No;
    }

    public boolean isVoiceRandom() {
        return voiceRandom;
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

    public boolean isVibration() {
        return vibration;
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

    public boolean isAlarmON() {
        return alarmON;
    }

    public void setAlarmON(boolean alarmON) {
        this.alarmON = alarmON;
    }
}
