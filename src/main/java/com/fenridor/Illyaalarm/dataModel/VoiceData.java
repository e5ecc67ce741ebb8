/*
 * Realm-stored record for one voice clip: flags for where it may be used (home tap, wakeup, soine,
 * timer, system), whether it is unlocked, its category id, its line in three scripts, a time value
 * and its file. assetFlag and fileName decide where VoicePlayer reads the audio, and getScript
 * picks the line for the current language.
 */
package com.fenridor.Illyaalarm.dataModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * ボイス1本分のデータ。script は日本語、sCn は簡体字、tCn は繁体字のセリフ。
 */
public class VoiceData extends RealmObject {

    @PrimaryKey
    private int id;
    /**
     * Nothing makes these flags exclusive, so one voice may be marked for several uses at once.
     */
    private boolean homeTapFlag;
    private boolean wakeupFlag;
    private boolean soineFlag;
    private boolean soineTalkFlag;
    private boolean soineBreath;
    private boolean systemFlag;
    private boolean timerFlag;
    /**
     * True means VoicePlayer opens fileName from the app assets; false means it reads fileName
     * under VariableClass.obbFilePath.
     */
    private boolean assetFlag;
    private int categoryID;
    private boolean unlocked;
    private String name;
    private String script;
    private String sCn;
    private String tCn;
    private int time;
    /**
     * Opened from the assets root or joined to the OBB folder, depending on assetFlag, so it is
     * stored as a relative path.
     */
    private String fileName;
    private boolean wakeupRandomFlag;

    public VoiceData() {
    }

    public int getId() {
        return id;
    }

    public void setHomeTapFlag(boolean homeTapFlag) {
        this.homeTapFlag = homeTapFlag;
    }

    public void setWakeupFlag(boolean wakeupFlag) {
        this.wakeupFlag = wakeupFlag;
    }

    public void setSoineFlag(boolean soineFlag) {
        this.soineFlag = soineFlag;
    }

    public void setSoineTalkFlag(boolean soineTalkFlag) {
        this.soineTalkFlag = soineTalkFlag;
    }

    public void setSoineBreath(boolean soineBreath) {
        this.soineBreath = soineBreath;
    }

    public void setSystemFlag(boolean systemFlag) {
        this.systemFlag = systemFlag;
    }

    public void setTimerFlag(boolean timerFlag) {
        this.timerFlag = timerFlag;
    }

    public boolean isAssetFlag() {
        return assetFlag;
    }

    public void setAssetFlag(boolean assetFlag) {
        this.assetFlag = assetFlag;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 今の言語（MasterDataManager.curLang）のセリフ。簡体字は sCn、繁体字は tCn、それ以外は日本語。
     */
    public String getScript() {
        // For example curLang twcn and hkcn both fall through to tCn. A translation that was never
        // set comes back as null; there is no fallback to the Japanese script.
        switch (MasterDataManager.curLang) {
            case scn:
                return sCn;
            case twcn:
            case hkcn:
                return tCn;
            default:
                return script;
        }
    }

    public void setScript(String script) {
        this.script = script;
    }

    // 翻訳行に出す日本語のセリフ
    public String getJp() {
        return script;
    }

    public void setSCn(String sCn) {
        this.sCn = sCn;
    }

    public void setTCn(String tCn) {
        this.tCn = tCn;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isWakeupRandomFlag() {
        return wakeupRandomFlag;
    }

    public void setWakeupRandomFlag(boolean wakeupRandomFlag) {
        this.wakeupRandomFlag = wakeupRandomFlag;
    }
}
