/*
 * Realm model of what the user owns: one flag per pack, plus soine and daydayup. isIfPack and
 * setIfPack map a pack number onto the eight pack fields, so callers such as ShopAdapter can loop
 * over packs, and setAllBuy uses the same mapping. Changes to a managed instance must be made
 * inside a Realm write transaction by the caller.
 */
package com.fenridor.Illyaalarm.dataModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 購入済みの商品（1行だけ）。パックは 1〜8 の番号でも読み書きできる。
 */
public class PurchaseHistory extends RealmObject {

    @PrimaryKey
    private int id;
    private boolean ifPack01;
    private boolean ifPack02;
    private boolean ifPack03;
    private boolean ifPack04;
    private boolean ifPack05;
    private boolean ifPack06;
    private boolean ifPack07;
    private boolean ifPack08;
    private boolean soine;
    private boolean isDaydayup;

    public PurchaseHistory() {
    }

    public int getId() {
        return id;
    }

    // packIndex 1〜8 以外は false
    public boolean isIfPack(int packIndex) {
        // For example, isIfPack(3) returns ifPack03, while 0 or 9 fall to default and read as not
        // bought.
        switch (packIndex) {
            case 1: return ifPack01;
            case 2: return ifPack02;
            case 3: return ifPack03;
            case 4: return ifPack04;
            case 5: return ifPack05;
            case 6: return ifPack06;
            case 7: return ifPack07;
            case 8: return ifPack08;
            default: return false;
        }
    }

    // packIndex 1〜8 以外は何もしない
    public void setIfPack(int packIndex, boolean bought) {
        // For example, setIfPack(8, true) sets ifPack08. The cases mirror isIfPack, so reading and
        // writing a pack by number touch the same field.
        switch (packIndex) {
            case 1: ifPack01 = bought; break;
            case 2: ifPack02 = bought; break;
            case 3: ifPack03 = bought; break;
            case 4: ifPack04 = bought; break;
            case 5: ifPack05 = bought; break;
            case 6: ifPack06 = bought; break;
            case 7: ifPack07 = bought; break;
            case 8: ifPack08 = bought; break;
            default: break;
        }
    }

    public void setIfPack01(boolean ifPack01) {
        this.ifPack01 = ifPack01;
    }

    public void setIfPack02(boolean ifPack02) {
        this.ifPack02 = ifPack02;
    }

    public boolean isSoine() {
        return soine;
    }

    public void setSoine(boolean soine) {
        this.soine = soine;
    }

    public boolean isDaydayup() {
        return isDaydayup;
    }

    public void setisDaydayup(boolean isDaydayup) {
        this.isDaydayup = isDaydayup;
    }

    // 一括購入：パック1〜8と添い寝を購入済みにする
    public void setAllBuy() {
        // Sets exactly the flags that ShopAdapter.isBought checks for the all row, so that row
        // then shows as bought. Daydayup is left as it was.
        for (int i = 1; i <= 8; i++) {
            setIfPack(i, true);
        }
        soine = true;
    }
}
