/*
 * Realm-stored stamp record keyed by id: progress and archivementCount are plain counters, and six
 * separate reward fields hold reward illustrations. Nothing here checks ranges, so any limit on
 * progress or any rule for filling a reward slot must be kept by the code that calls the setters.
 */
package com.fenridor.Illyaalarm.dataModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * スタンプの進み具合とご褒美イラスト（reward は illustNo）。
 */
public class StampData extends RealmObject {

    /**
     * Primary key with no setter here, so an object made with the constructor has id 0 until
     * something else assigns it; Realm keeps one row per id.
     */
    @PrimaryKey
    private int id;
    private int progress;
    private int archivementCount;
    /**
     * The slots are six fields rather than a list, so code walking them must call getReward1 to
     * getReward6 one by one; an unset slot reads 0.
     */
    private int reward1;
    private int reward2;
    private int reward3;
    private int reward4;
    private int reward5;
    private int reward6;

    public StampData() {
    }

    public int getId() {
        return id;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getArchivementCount() {
        return archivementCount;
    }

    public void setArchivementCount(int archivementCount) {
        this.archivementCount = archivementCount;
    }

    public int getReward1() {
        return reward1;
    }

    public void setReward1(int reward1) {
        this.reward1 = reward1;
    }

    public int getReward2() {
        return reward2;
    }

    public void setReward2(int reward2) {
        this.reward2 = reward2;
    }

    public int getReward3() {
        return reward3;
    }

    public void setReward3(int reward3) {
        this.reward3 = reward3;
    }

    public int getReward4() {
        return reward4;
    }

    public void setReward4(int reward4) {
        this.reward4 = reward4;
    }

    public int getReward5() {
        return reward5;
    }

    public void setReward5(int reward5) {
        this.reward5 = reward5;
    }

    public int getReward6() {
        return reward6;
    }

    public void setReward6(int reward6) {
        this.reward6 = reward6;
    }
}
