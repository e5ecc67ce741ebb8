/*
 * Plain Java holder, not a Realm object, for one trade id and its retry count; toString joins them
 * with a comma, so "X_1" with 2 retries gives "X_1,2".
 */
package com.fenridor.Illyaalarm.dataModel;

/**
 * 未確認の中国版取引（PlayerData の notOK リストの1件）。
 */
public class TradeOutItem {
    public String trade_out_id;
    public int reTryCount;

    public TradeOutItem() {
    }

    // PlayerData がこの形でリストに書き戻す
    @Override
    public String toString() {
        return trade_out_id + "," + reTryCount;
    }
}
