/*
 * Realm model of the app-wide settings, stored as a single row keyed by id. It holds the home
 * illustration number, switches for a random top wallpaper and for the system voice, the tutorial
 * state and the install date, all read and changed through the accessors.
 */
package com.fenridor.Illyaalarm.dataModel;

import java.util.Date;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * アプリ全体の設定（1行だけ）。
 */
public class MainSetting extends RealmObject {

    @PrimaryKey
    private int id;
    private int homeIllustNo;
    private boolean randomTopWallpaper;
    private boolean systemVoice;
    private boolean doneTutorial;
    /**
     * java.util.Date, which Realm stores as a date field.
     */
    private Date installDate;

    /**
     * Realm needs a public no-argument constructor.
     */
    public MainSetting() {
    }

    public int getId() {
        return id;
    }

    public int getHomeIllustNo() {
        return homeIllustNo;
    }

    public void setHomeIllustNo(int homeIllustNo) {
        this.homeIllustNo = homeIllustNo;
    }

    public boolean isRandomTopWallpaper() {
        return randomTopWallpaper;
    }

    public void setRandomTopWallpaper(boolean randomTopWallpaper) {
        this.randomTopWallpaper = randomTopWallpaper;
    }

    public boolean isSystemVoice() {
        return systemVoice;
    }

    public void setSystemVoice(boolean systemVoice) {
        this.systemVoice = systemVoice;
    }

    public void setDoneTutorial(boolean doneTutorial) {
        this.doneTutorial = doneTutorial;
    }

    public void setInstallDate(Date installDate) {
        this.installDate = installDate;
    }
}
