/*
 * Static state and helpers shared across the app: a remembered application context, Realm access
 * under the configured name, analytics and crash logging, reading illustration bytes from assets
 * or the OBB folder, and a few SharedPreferences values. startAppSet must run before the
 * no-argument getRealm() or anything else relying on appContext, and obbFilePath must be set
 * before files outside the assets are read. Several helpers open a Realm through getRealm on each
 * call instead of holding one.
 */
package com.fenridor.Illyaalarm.etc;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.fenridor.Illyaalarm.R;
import com.fenridor.Illyaalarm.dataModel.IllustData;
import com.fenridor.Illyaalarm.dataModel.MPurchaseObj;
import com.fenridor.Illyaalarm.dataModel.MainSetting;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * アプリ全体で使う static なヘルパーと共有の値。
 */
public class VariableClass {

    // startAppSet で入るアプリケーションコンテキスト（getRealm() と MPurchaseObj.GetShopImg() が使う）
    public static Context appContext;
    // 中国版の支払い中の商品
    public static MPurchaseObj prePay;
    // 中国版の支払いの取引 id
    public static String tradeOutID;
    // OBB ファイルのパス（アセットに無いイラスト・ボイスはここから読む）
    public static String obbFilePath;

    /**
     * Null until analyticsInit runs; logEvent drops events while it is null.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    public static void startAppSet(Context context) {
        // Storing the application context, not the passed one, keeps this static field from
        // holding an Activity alive.
        appContext = context.getApplicationContext();
    }

    // LoadSettingAsyncTask と同じ設定（R.string.realmName）の Realm
    public static Realm getRealm(Context context) {
        // Builds a new configuration on each call with only the name set, so every other option is
        // the Realm default.
        return Realm.getInstance(new RealmConfiguration.Builder().name(context.getString(R.string.realmName)).build());
    }

    public static Realm getRealm() {
        return getRealm(appContext);
    }

    // 呼び出し元のクラス名をログに出す
    public static void dbg(Context context) {
        // The loop below searches for dbg's own frame instead of using a fixed index, because the
        // number of runtime frames above it can differ; the frame right after it is the caller.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        int i = 0;
        while (i < stack.length - 1 && !(stack[i].getClassName().equals(VariableClass.class.getName()) && stack[i].getMethodName().equals("dbg"))) {
            i++;
        }
        Log.d("dbg", stack[i + 1].getClassName());
    }

    // フォントファイルは無いので太字の標準書体
    public static Typeface getFontHeavyTypeface(Context context) {
        return Typeface.DEFAULT_BOLD;
    }

    public static void analyticsInit(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static void logEvent(String eventName, Bundle params) {
        if (firebaseAnalytics != null) firebaseAnalytics.logEvent(eventName, params);
    }

    public static void crashReport(Throwable e) {
        Crashlytics.logException(e);
    }

    public static void crashLog(String message) {
        Crashlytics.log(message);
    }

    public static void crashLogcat(int priority, String tag, String message) {
        Crashlytics.log(priority, tag, message);
    }

    public static void toFabricMessage(String message) {
        Answers.getInstance().logCustom(new CustomEvent(message));
    }

    public static void toFabricIllustTopWallpaper(IllustData illustData, boolean random) {
        Answers.getInstance().logCustom(new CustomEvent("illustTopWallpaper " + (illustData == null ? "null" : illustData.getIllustNo()) + " random=" + random));
    }

    public static void toFlurrySetIllust(int illustNo) {
        Answers.getInstance().logCustom(new CustomEvent("setIllust " + illustNo));
    }

    public static String calendarToString(Calendar calendar, Context context) {
        // HH gives a 24-hour clock, and with no zone set the time is shown in the device's default
        // zone.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * イラストのファイル（thumb なら サムネイル）のバイト列。assetFlag ならアセットから、そうでなければ
     * obbFilePath の下から読む。デコードはしない。data が null か読めなければ null。
     */
    public static byte[] readBytesFromIllustFile(IllustData data, boolean thumb, Context context) {
        if (data == null) return null;
        String path = thumb ? data.getThumbnailPath() : data.getIllustPath();
        // try-with-resources closes the stream on both the normal and the IOException path;
        // assetFlag true opens path from the app's assets, false joins it to obbFilePath.
        try (InputStream is = data.isAssetFlag() ? context.getAssets().open(path) : new FileInputStream(new File(obbFilePath, path))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8192-byte chunks until read returns -1, so a file of any size is copied
            // whole into memory.
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.e("VariableClass", "readBytesFromIllustFile " + path, e);
            return null;
        }
    }

    // 1 = アラームの音量、0 = メディアの音量
    public static int getVolumeRoute(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.shared_preferences_main_key), Context.MODE_PRIVATE);
        // A missing key gives 0, so media volume is the default.
        return sp.getInt(context.getString(R.string.shared_preferences_volume_route), 0);
    }

    public static void setVolumeRoute(Context context, int route) {
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.shared_preferences_main_key), Context.MODE_PRIVATE);
        sp.edit().putInt(context.getString(R.string.shared_preferences_volume_route), route).apply();
    }

    // TimerAdapter と SettingEtcAdapter が getInt で読む
    public static void setTranslateFlag(Context context, boolean on) {
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.shared_preferences_main_key), Context.MODE_PRIVATE);
        // Stored as 1 or 0 so those getInt reads work; a boolean under this key would make getInt
        // throw ClassCastException.
        sp.edit().putInt(context.getString(R.string.shared_preferences_translate_flag), on ? 1 : 0).apply();
    }

    // ホーム画像（MainSetting.homeIllustNo）の全体画像。設定が無いか読めなければ null
    public static Drawable getCommonWallpaperDrawable(Context context) {
        // Uses the first MainSetting row; with none, the method returns null before looking for an
        // illustration.
        MainSetting mainSetting = getRealm(context).where(MainSetting.class).findFirst();
        if (mainSetting == null) return null;
        // If no IllustData has that illustNo, findFirst gives null and readBytesFromIllustFile
        // returns null, so this method returns null.
        IllustData illustData = getRealm(context).where(IllustData.class).equalTo("illustNo", mainSetting.getHomeIllustNo()).findFirst();
        byte[] bytes = readBytesFromIllustFile(illustData, false, context);
        if (bytes == null) return null;
        // decodeByteArray returns null for bytes it cannot decode, which is passed on as a null
        // Drawable.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) return null;
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    // illustNo が一番大きいイラスト以外が全部解放済みなら、それも解放する
    public static void unlockLastIllust() {
        Realm realm = getRealm();
        List<IllustData> illusts = realm.where(IllustData.class).findAll();
        IllustData last = null;
        // Picks the record with the largest illustNo; on a tie the first one met is kept because
        // the comparison is strict.
        for (IllustData d : illusts) {
            if (last == null || d.getIllustNo() > last.getIllustNo()) last = d;
        }
        if (last == null || last.isUnlockFlag()) return;
        for (IllustData d : illusts) {
            if (d != last && !d.isUnlockFlag()) return;
        }
        // The flag is written inside a transaction because it changes a managed Realm object.
        realm.beginTransaction();
        last.setUnlockFlag(true);
        realm.commitTransaction();
    }
}
