/*
 * Realm model of one illustration, keyed by illustNo. It holds a name, a category, several flags,
 * the file names for the thumbnail and the full image, and a home-tap voice string. The wallpaper
 * picker queries these rows by unlockFlag and reads name and illustNo for its list.
 */
package com.fenridor.Illyaalarm.dataModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * イラスト1枚分のデータ。thumbnailPath / illustPath はアセットか OBB 内のファイル名。
 */
public class IllustData extends RealmObject {

    /**
     * Primary key. The wallpaper picker uses it as the row id and as the value it returns.
     */
    @PrimaryKey
    private int illustNo;
    private String name;
    private int category;
    /**
     * Query field. The picker lists only rows where this is true, so false hides an illustration
     * there.
     */
    private boolean unlockFlag;
    private boolean albumFlag;
    private boolean assetFlag;
    private String thumbnailPath;
    private String illustPath;
    private String homeTapVoice;

    /**
     * Realm needs a no-argument constructor.
     */
    public IllustData() {
    }

    public int getIllustNo() {
        return illustNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public boolean isUnlockFlag() {
        return unlockFlag;
    }

    public void setUnlockFlag(boolean unlockFlag) {
        this.unlockFlag = unlockFlag;
    }

    public void setAlbumFlag(boolean albumFlag) {
        this.albumFlag = albumFlag;
    }

    public boolean isAssetFlag() {
        return assetFlag;
    }

    public void setAssetFlag(boolean assetFlag) {
        this.assetFlag = assetFlag;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getIllustPath() {
        return illustPath;
    }

    public void setIllustPath(String illustPath) {
        this.illustPath = illustPath;
    }

    public void setHomeTapVoice(String homeTapVoice) {
        this.homeTapVoice = homeTapVoice;
    }
}
