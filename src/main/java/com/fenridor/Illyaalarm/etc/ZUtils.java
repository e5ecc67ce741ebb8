/*
 * Two static helpers: one derives a stable id string from device build fields, and one fills
 * objects of any class from CSV text by matching header names to declared fields through
 * reflection.
 */
package com.fenridor.Illyaalarm.etc;

import android.os.Build;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ZUtils {

    /**
     * Build の値から作る端末 id。権限がいらず、同じ端末なら毎回同じ値になる。
     */
    public static String getUniquePsuedoID() {
        // Each field adds one digit, its length mod 10, so a 12-character MODEL adds "2". The
        // UUID's high half is the hash of this digit string and its low half the hash of a fixed
        // literal, so only these digits vary between devices.
        String devIDShort = "35"
                + (Build.BOARD.length() % 10)
                + (Build.BRAND.length() % 10)
                + (Build.DEVICE.length() % 10)
                + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10);
        // Build.SERIAL は使わない（権限が要る）
        return new UUID(devIDShort.hashCode(), "serial".hashCode()).toString();
    }

    /**
     * CSV テキストをオブジェクトのリストにする。1行目はフィールド名、2行目からが1行1件。
     * フィールドは名前で探して代入する（int, long, float, boolean（"1" か "true"）, String）。
     * 空の欄は String なら ""。数値が読めなければ例外を投げる。
     */
    public static <T> List<T> ParseCsv(Class<T> type, String text) throws Exception {
        List<T> list = new ArrayList<>();
        // split drops trailing empty strings and blank lines are skipped below; empty text gives
        // one empty header and no rows, so an empty list.
        String[] lines = text.split("\r?\n");
        // The -1 limit keeps trailing empty cells, so "1,abc," has three values.
        String[] names = lines[0].split(",", -1);
        for (int i = 1; i < lines.length; i++) {
            if (lines[i].isEmpty()) continue;
            String[] values = lines[i].split(",", -1);
            T obj = type.getDeclaredConstructor().newInstance();
            for (int j = 0; j < names.length; j++) {
                // getDeclaredField looks only at the class itself, not its superclasses, and
                // throws NoSuchFieldException for an unknown header name.
                Field field = type.getDeclaredField(names[j].trim());
                field.setAccessible(true);
                // A row with fewer cells than the header throws ArrayIndexOutOfBoundsException
                // here; extra cells are ignored.
                String v = values[j];
                Class<?> t = field.getType();
                if (t == int.class) {
                    // Numbers are trimmed first, so " 3" sets 3, while String cells are stored
                    // untrimmed.
                    field.setInt(obj, Integer.parseInt(v.trim()));
                } else if (t == long.class) {
                    field.setLong(obj, Long.parseLong(v.trim()));
                } else if (t == float.class) {
                    field.setFloat(obj, Float.parseFloat(v.trim()));
                } else if (t == boolean.class) {
                    field.setBoolean(obj, v.trim().equals("1") || v.trim().equalsIgnoreCase("true"));
                } else {
                    field.set(obj, v);
                }
            }
            list.add(obj);
        }
        return list;
    }
}
