/*
 * Callback that reports the end of an operation as a single boolean, with no error detail.
 */
package com.fenridor.Illyaalarm.etc;

/**
 * 成功か失敗かを返すだけのコールバック。
 */
public interface ActionOk {
    void ok(boolean isOk);
}
