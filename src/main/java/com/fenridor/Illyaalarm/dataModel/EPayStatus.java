package com.fenridor.Illyaalarm.dataModel;

/**
 * PayActivity の結果（pay_status に名前で入る）。
 */
public enum EPayStatus {
    ok,
    fail
}
