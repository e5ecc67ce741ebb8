/*
 * Runs the app's startup setup on an AsyncTask worker thread: it starts crash reporting, logs an
 * app-open event, opens the named Realm database, and then fills each local table from a bundled
 * CSV asset unless a SharedPreferences flag says that table is already loaded. Each table has a
 * reader that turns its CSV, minus the header line, into rows of string fields, and a writer that
 * upserts one Realm object per row, each row in its own transaction. A writer sets its table's
 * initialized flag only if neither the read nor any row write failed, so an unflagged table is
 * read again on the next launch. When every flag is already set, the task instead runs a
 * voice-data update, guarded by an integer preference, that refreshes two flags on existing rows.
 * Progress strings and lifecycle events go to a caller-supplied callback, and the public
 * checkArena separately resolves the current language and reimports the purchase catalog whenever
 * that language changes.
 */
package com.fenridor.Illyaalarm.etc;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.fenridor.Illyaalarm.R;
import com.fenridor.Illyaalarm.dataModel.AlarmSetting;
import com.fenridor.Illyaalarm.dataModel.ELangType;
import com.fenridor.Illyaalarm.dataModel.IllustData;
import com.fenridor.Illyaalarm.dataModel.MPurchaseObj;
import com.fenridor.Illyaalarm.dataModel.MainSetting;
import com.fenridor.Illyaalarm.dataModel.MasterDataManager;
import com.fenridor.Illyaalarm.dataModel.PurchaseHistory;
import com.fenridor.Illyaalarm.dataModel.SoinePattern;
import com.fenridor.Illyaalarm.dataModel.SoineSetting;
import com.fenridor.Illyaalarm.dataModel.StampData;
import com.fenridor.Illyaalarm.dataModel.TimerSetting;
import com.fenridor.Illyaalarm.dataModel.VoiceCategory;
import com.fenridor.Illyaalarm.dataModel.VoiceData;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The type arguments are no input, String progress values such as "40%", and a String result that
 * doInBackground always returns as an empty string.
 */
public class LoadSettingAsyncTask extends AsyncTask<Void, String, String> {


    // 各DataのDoFlagは実行時のCSVからのローカルDBデータ保存の失敗・成功の判定をするために使うもので取り消し厳禁

    // ローカルで扱うDB
    private Realm realm = null;

    // CSVからの読み込み_Data
    boolean voiceDataDoneFlag = true;
    /**
     * Each DoneFlag starts true for a new task instance and is cleared by its table's reader or
     * writer on the first caught exception. A writer persists its table's initialized flag only
     * while the DoneFlag is still true, so a read failure keeps the table unflagged even though
     * the rows parsed before the failure are still written. No code sets a DoneFlag back to true.
     */
    boolean illustDataDoneFlag = true;

    /**
     * The category-name reader and writer clear and check voiceCategoryDoneFlag; no DoneFlag is
     * named after the category-name table itself.
     */
    boolean voiceCategoryDoneFlag = true;
    boolean alarmSettingDoneFlag = true;
    boolean purchaseHistoryDoneFlag = true;

    boolean soineSettingDoneFlag = true;
    boolean soinePatternDoneFlag = true;

    boolean stampDataDoneFlag = true;

    boolean timerSettingDoneFlag = true;
    boolean mainSettingDoneFlag = true;

    /**
     * Cleared by initArenaConfig when its import throws, and checked there before the
     * purchase-object initialized flag is persisted, in the same way the DoneFlags gate the table
     * flags.
     */
    boolean checkPurchaseObjDataDoFlag = true;

    // CSVから読み込んだ各データを保持するList
    List<List<String>> voiceDataList = null;
    /**
     * Rows parsed by loadAllSetting and consumed by setAllSetting, each inner list holding one CSV
     * row's fields in column order. A list stays null when its table's flag was already set, and
     * setAllSetting skips exactly those tables with the same check, so no null list reaches a
     * writer.
     */
    List<List<String>> illustDataList = null;
    List<List<String>> categoryNameList = null;
    List<List<String>> alarmSettingList = null;
    List<List<String>> purchaseHistoryList = null;
    List<List<String>> soineSettingList = null;
    List<List<String>> soinePatternList = null;
    List<List<String>> stampDataList = null;
    List<List<String>> timerSettingList = null;
    List<List<String>> mainSettingList = null;


    private Context context = null;
    private Application application = null;
    private LoadingSettingAsyncTaskCallback asyncTaskCallback = null;

    // SharedPreferences
    SharedPreferences.Editor editor;

    // 各DataINITILIZEDFlag
    boolean checkVoiceData = false;
    /**
     * Snapshots of the persisted initialized flags, read once in the constructor. Loading and
     * writing branch on these snapshots, so a flag a writer persists during this run does not
     * change which tables this run handles.
     */
    boolean checkIllustData = false;
    boolean checkCategoryName = false;
    boolean checkAlarmSetting = false;
    boolean checkPurchaseHistory = false;
    boolean checkSoineSetting = false;
    boolean checkSoinePattern = false;
    boolean checkStampData = false;
    boolean checkTimerSetting = false;
    boolean checkMainSetting = false;

    /**
     * In this class only initArenaConfig persists this flag. Until checkArena has imported the
     * catalog successfully, checkAllInitilized returns false and each launch takes the loading
     * branch, which still skips every table whose own flag is set.
     */
    boolean checkPurchaseObjData = false;


    // alarmSettingNo記録用
    private int alarmSettingNo;


    /**
     * Receives the task's lifecycle events. Every call is null-checked first, so passing a null
     * callback simply runs the setup without notifications.
     */
    public interface LoadingSettingAsyncTaskCallback {
        public void preExecute();

        /**
         * Receives the publishProgress arguments as an array; loadAllSetting sends one string per
         * call, from "0%" to "100%" in steps of ten.
         */
        public void progressUpdate(String[] progress);

        public void postExecute();

        /**
         * Receives the doInBackground result when the task is cancelled after the work returned,
         * or an empty string when it comes through the no-argument onCancelled.
         */
        public void cancelled(String result);
    }


    // コンストラクタ
    public LoadSettingAsyncTask(Context _context, Application _application, LoadingSettingAsyncTaskCallback _asyncTaskCallback) {

        // The context drives every resource lookup, asset read and preference access in the task.
        this.context = _context;
        this.application = _application;
        this.asyncTaskCallback = _asyncTaskCallback;

        // Seed for generated alarm ids. setDefaultAlarmSetting increments it before each use, so
        // the first alarm row gets id 1234568 and the second 1234569, and any new task instance
        // starts from the same seed.
        this.alarmSettingNo = 1234567;

        // All initialized flags, the language marker and the update marker live in one private
        // preferences file whose name comes from a string resource; setAllSetting later replaces
        // this editor with a new one on the same file.
        SharedPreferences dataStore = _context.getSharedPreferences(_context.getResources().getString(R.string.sharedPreferences_initilizedFlag), Context.MODE_PRIVATE);
        this.editor = dataStore.edit();


        // Each flag defaults to false, so on a fresh install every table is loaded and
        // checkAllInitilized returns false.
        this.checkVoiceData = dataStore.getBoolean(_context.getResources().getString(R.string.flag_voiceDataInitilized), false);
        this.checkIllustData = dataStore.getBoolean(_context.getResources().getString(R.string.flag_illustDataInitilized), false);
        this.checkCategoryName = dataStore.getBoolean(_context.getResources().getString(R.string.flag_categoryNameInitilized), false);

        this.checkAlarmSetting = dataStore.getBoolean(_context.getResources().getString(R.string.flag_alarmSettingInitilized), false);
        this.checkPurchaseHistory = dataStore.getBoolean(_context.getResources().getString(R.string.flag_purchaseHistoryInitilized), false);
        this.checkSoineSetting = dataStore.getBoolean(_context.getResources().getString(R.string.flag_soineSettingInitilized), false);

        this.checkSoinePattern = dataStore.getBoolean(_context.getResources().getString(R.string.flag_soinePatternInitilized), false);
        this.checkStampData = dataStore.getBoolean(_context.getResources().getString(R.string.flag_stampDataInitilized), false);
        this.checkTimerSetting = dataStore.getBoolean(_context.getResources().getString(R.string.flag_timerSettingInitilized), false);

        this.checkMainSetting = dataStore.getBoolean(_context.getResources().getString(R.string.flag_mainSettingInitilized), false);


        this.checkPurchaseObjData = dataStore.getBoolean(_context.getResources().getString(R.string.flag_purchaseObjInitilized), false);

        Log.d("qwe", "" + this.checkVoiceData + this.checkIllustData + this.checkCategoryName);
    }


    /**
     * True only when all eleven flags read in the constructor are set; doInBackground uses it to
     * choose between the full CSV load and the voice-data update pass.
     */
    public boolean checkAllInitilized() {

        // The short-circuit stops at the first unset flag; the order of the terms does not affect
        // the result.
        return this.checkVoiceData &&
                this.checkIllustData &&
                this.checkCategoryName &&
                this.checkAlarmSetting &&
                this.checkPurchaseHistory &&
                this.checkSoineSetting &&
                this.checkSoinePattern &&
                this.checkStampData &&
                this.checkTimerSetting &&
                this.checkMainSetting &&
                this.checkPurchaseObjData;
    }


    /**
     * AsyncTask calls onPreExecute, onProgressUpdate, onPostExecute and onCancelled on the main
     * thread, so the callback may touch the UI there, while doInBackground and everything it calls
     * run on a worker thread.
     */
    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        if (this.asyncTaskCallback != null) {
            asyncTaskCallback.preExecute();
        }
    }


    /**
     * Signals completion to the callback; the result string is not forwarded because
     * doInBackground always returns an empty one.
     */
    @Override
    protected void onPostExecute(String s) {

        super.onPostExecute(s);

        if (this.asyncTaskCallback != null) {
            asyncTaskCallback.postExecute();
        }
    }


    /**
     * Forwards the strings given to publishProgress unchanged, as the array AsyncTask delivers.
     */
    @Override
    protected void onProgressUpdate(String... _progress) {

        super.onProgressUpdate(_progress);

        if (this.asyncTaskCallback != null) {
            asyncTaskCallback.progressUpdate(_progress);
        }
    }


    /**
     * Runs instead of onPostExecute when the task was cancelled. The setup steps never poll
     * isCancelled, so the work runs to its end either way.
     */
    @Override
    protected void onCancelled(String s) {

        // The framework's onCancelled(Result) calls the no-argument onCancelled, so one
        // cancellation reaches the callback twice: first with an empty string from that override,
        // then with this result.
        super.onCancelled(s);

        if (this.asyncTaskCallback != null) {
            asyncTaskCallback.cancelled(s);
        }
    }


    /**
     * Forwards an empty string so the callback gets the same String signature as the result
     * variant.
     */
    @Override
    protected void onCancelled() {

        super.onCancelled();

        if (this.asyncTaskCallback != null) {
            asyncTaskCallback.cancelled("");
        }
    }


    /**
     * Order matters: initialSetting opens this.realm, which every writer uses, so it has to run
     * first; loading and writing then keep all Realm writes on this worker thread, the thread that
     * opened the instance.
     */
    @Override
    protected String doInBackground(Void... params) {

        Log.d("qwe initialSetting","initialSetting");


        // 初期設定
        initialSetting();


        // Any unset flag sends the run down the full path: read the CSVs of the unflagged tables,
        // write them, then call initConfig.
        if (this.checkAllInitilized() == false) {

            // Reads every needed CSV before any write, so the callback's progress covers only the
            // reading phase.
            loadAllSetting();

            setAllSetting();

            this.initConfig();
        } else {
            // The update marker lives in the same preferences file as the initialized flags.
            SharedPreferences dataStore = context.getSharedPreferences(context.getResources().getString(R.string.sharedPreferences_initilizedFlag), Context.MODE_PRIVATE);

            // The marker is an int that setDefaultVoiceData's update counterpart sets to 1 after a
            // clean run; the default 0 means it has not succeeded yet. The full-load branch never
            // sets it, so after a first install completes, the next launch that finds every flag
            // set runs the update over the rows just loaded.
            int sharedPreferences_bool_db_update_20170907 = dataStore.getInt(context.getString(R.string.shared_preferences_db_update_20170907), 0);

            // DB Update to 20170907
            if (sharedPreferences_bool_db_update_20170907 != 1) {

                // Runs only when every flag is set, which includes the voice-data flag, so the
                // update works against a voice table that was fully written earlier.
                final List<List<String>> voiceDataList_20170907 = readFromCSV20170907_voiceData();
                setDefaultVoiceData20170907(voiceDataList_20170907);
            }

        }

        // The empty result is what onPostExecute and onCancelled(String) receive.
        return "";
    }


    /**
     * Resolves MasterDataManager.curLang by comparing the translate resource string against each
     * language's marker string, in the order jp, scn, twcn, hkcn, en; the first equal one wins,
     * and when none matches curLang keeps whatever value it had. It then compares the result with
     * the language stored under last_Lang and reimports the purchase catalog when they differ. It
     * uses the Realm from VariableClass.getRealm, not this task's instance.
     */
    public void checkArena() {
        Log.d("qwe checkArena",context.getString(R.string.translate)+" "+context.getString(R.string.translate_jp));

        // Each getString call resolves through the current locale's resources, so the translate
        // string changes with the device language while the marker strings stay as defined per
        // language.
        if (context.getString(R.string.translate).equals(context.getString(R.string.translate_jp))) {
            MasterDataManager.curLang = ELangType.jp;
        } else if (context.getString(R.string.translate).equals(context.getString(R.string.translate_scn))) {
            MasterDataManager.curLang = ELangType.scn;
        } else if (context.getString(R.string.translate).equals(context.getString(R.string.translate_twcn))) {
            MasterDataManager.curLang = ELangType.twcn;
        } else if (context.getString(R.string.translate).equals(context.getString(R.string.translate_hkcn))) {
            MasterDataManager.curLang = ELangType.hkcn;
        } else if (context.getString(R.string.translate).equals(context.getString(R.string.translate_en))) {
            MasterDataManager.curLang = ELangType.en;
        }

        Log.d("qwe ",context.getString(R.string.translate));

        SharedPreferences dataStore = context.getSharedPreferences(context.getResources().getString(R.string.sharedPreferences_initilizedFlag), Context.MODE_PRIVATE);
        String last_lang = dataStore.getString(context.getResources().getString(R.string.last_Lang), "");

        // Example: the first call finds last_Lang empty and imports; a later call after the
        // resources switch from the jp marker to the en marker finds the stored jp name unequal to
        // en, stores en and imports again, so the catalog text follows the locale.
        if (last_lang.isEmpty() || !last_lang.equals(MasterDataManager.curLang.toString())) {

            // The language is stored with apply before the import runs, so the next call with the
            // same language does not import again, whether or not this import succeeds.
            this.editor.putString(context.getResources().getString(R.string.last_Lang), MasterDataManager.curLang.toString());
            this.editor.apply();

            initArenaConfig();
        }
    }


    /**
     * Parses the purchase-object CSV asset through ReadStr and ZUtils.ParseCsv, then either
     * refreshes existing MPurchaseObj rows or creates them all, inside one transaction on the
     * Realm that VariableClass.getRealm returns.
     */
    private void initArenaConfig() {

        Realm realm = VariableClass.getRealm(context);

        // The whole import is one transaction, unlike the table writers, which open one per row.
        realm.beginTransaction();

        try {

            // The asset file name comes from a string resource, so it is resolved per locale like
            // any other string.
            String fileName = context.getResources().getString(R.string.m_purchaseObj);

            List<MPurchaseObj> purchaseObj = ZUtils.ParseCsv(MPurchaseObj.class, ReadStr(fileName));
            List<MPurchaseObj> list = realm.where(MPurchaseObj.class).findAll();

            // Any stored row decides the branch: with at least one row present the CSV only
            // updates rows whose ids already exist, otherwise every CSV row is created.
            MPurchaseObj temp = realm.where(MPurchaseObj.class).findFirst();
            if (temp != null) {
                // Matches each parsed object against every stored row by id, so the work grows as
                // CSV rows times stored rows. A CSV id with no stored row is not added here, and a
                // stored id absent from the CSV keeps its old values.
                for (int i = 0; i < purchaseObj.size(); ++i) {
                    MPurchaseObj p = purchaseObj.get(i);
                    for (int j = 0; j < list.size(); ++j) {
                        MPurchaseObj m = list.get(j);
                        {
                            if (p.getId().equals(m.getId())) {
                                // Refreshes the catalog and display fields but not the open state,
                                // so a row's open value survives a language change.
                                m.setIllustCategoryID(p.getIllustCategoryID());
                                m.setVoiceCategoryID(p.getVoiceCategoryID());
                                m.setVoiceCategoryIDPlus(p.getVoiceCategoryIDPlus());
                                m.setName(p.getName());
                                m.setShopName(p.getShopName());
                                m.setShopDes(p.getShopDes());
                                m.setShopImg(p.getShopImg());
                                m.setPrice(p.getPrice());
                                m.setShopCodeKaleIDBack(p.getShopCodeKaleIDBack());
                                m.setShopSampleVoice(p.getShopSampleVoice());
                                m.setTabName(p.getTabName());
                                m.setPackIndex(p.getPackIndex());

                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < purchaseObj.size(); ++i) {
                    // Creates each row with the CSV id as its primary key; createObject throws if
                    // that key already exists, which the catch below records as a failed import.
                    MPurchaseObj t = realm.createObject(MPurchaseObj.class, purchaseObj.get(i).getId());
                    t.setIllustCategoryID(purchaseObj.get(i).getIllustCategoryID());
                    t.setVoiceCategoryID(purchaseObj.get(i).getVoiceCategoryID());
                    t.setVoiceCategoryIDPlus(purchaseObj.get(i).getVoiceCategoryIDPlus());
                    // The open state is copied only on creation, so the CSV value acts as each
                    // row's starting state.
                    t.setOpen(purchaseObj.get(i).isOpen());
                    t.setName(purchaseObj.get(i).getName());
                    t.setShopName(purchaseObj.get(i).getShopName());
                    t.setShopDes(purchaseObj.get(i).getShopDes());
                    t.setShopImg(purchaseObj.get(i).getShopImg());
                    t.setPrice(purchaseObj.get(i).getPrice());
                    t.setShopCodeKaleIDBack(purchaseObj.get(i).getShopCodeKaleIDBack());
                    t.setShopSampleVoice(purchaseObj.get(i).getShopSampleVoice());
                    t.setTabName(purchaseObj.get(i).getTabName());
                    t.setPackIndex(purchaseObj.get(i).getPackIndex());
                }
            }


        } catch (Exception e) {

            // Any exception clears the flag; the finally still commits, so the writes made before
            // the failure are kept.
            e.printStackTrace();

            // パッケージ設定初期化失敗
            checkPurchaseObjDataDoFlag = false;

        } finally {

            realm.commitTransaction();
        }

        // パッケージ設定初期化成功
        if (checkPurchaseObjDataDoFlag == true) {
            // Persisted with commit, which writes synchronously. The gating field is never reset
            // to true, so after one failed import this task instance does not set the flag on
            // later calls either.
            this.editor.putBoolean(this.context.getResources().getString(R.string.flag_purchaseObjInitilized), true);
            this.editor.commit();
        }

    }


    private void initConfig() {

        if (this.checkPurchaseObjData == false) {
        }

    }


    /**
     * Reads a whole asset as one string, joining lines with "\n" and dropping the final line
     * terminator: an asset with lines a and b returns "a\nb". An unreadable asset returns an empty
     * string, and a read that fails midway returns the lines joined so far, after the failure is
     * logged under a key that includes the file name.
     */
    private String ReadStr(String fileName) {
        final List<String> lines = new ArrayList<>();
        final AssetManager as = context.getResources().getAssets();
        String content = "";
        try {
            InputStream is = as.open(fileName);
            InputStreamReader is_reader = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(is_reader);
            String str = reader.readLine();
            // first keeps the text from starting with a newline; each later line is appended by
            // concatenation, which copies the text read so far on every line.
            boolean first = true;
            while (str != null) {
                if (first) {
                    content = str;
                    first = false;
                } else
                    content = content + "\n" + str;
                str = reader.readLine();
            }
            reader.close();

        } catch (Exception e) {
            // The event key is the read-error resource string followed by an underscore and the
            // file name, so each asset gets its own failure entry.
            sendFirebaseEvent(this.context.getResources().getString(R.string.firebase_mainApplication_readCsvErr) + "_" + fileName, this.context.getResources().getString(R.string.firebase_NG));
            VariableClass.crashLog("readFromCSV_" + fileName);
            VariableClass.crashReport(e);
            e.printStackTrace();
        }
        return content;
    }

    /*
        アプリ起動時の初期処理
     */
    private void initialSetting() {

        // Crashlyticsの初期化処理
        Fabric.with(this.context, new Crashlytics());

        // Analyticsの初期処理(VariableClass内)
        VariableClass.analyticsInit(this.context);

        // Logs an app_open event whose app_started value is the current time as formatted by
        // VariableClass.calendarToString.
        Bundle bundle = new Bundle();
        Calendar calendar = Calendar.getInstance();
        bundle.putString("app_started", VariableClass.calendarToString(calendar, this.context));
        VariableClass.logEvent("app_open", bundle);


        // Realm初期化
        Realm.init(context);

        // Realm.init has to run before the configuration is built; the name from the realmName
        // resource selects which database file this instance opens.
        String realmName = this.context.getResources().getString(R.string.realmName);
        RealmConfiguration config = new RealmConfiguration.Builder().name(realmName).build();

        // Realm instances are bound to the thread that opened them. This one is opened on the
        // worker thread, and every method that uses this.realm is reached from doInBackground on
        // that same thread.
        realm = Realm.getInstance(config);

        VariableClass.startAppSet(this.context);

    }

    /*
        CSVから未初期化の各データを読み込む
     */
    private void loadAllSetting() {

        // A progress string is published before the first step and after each step even when that
        // step is skipped, so the callback always sees all eleven strings from "0%" to "100%" in
        // order.
        this.publishProgress("0%");

        // voiceData
        if (checkVoiceData == false) {

            // A failed read returns the rows parsed before the failure and clears
            // voiceDataDoneFlag; setAllSetting still hands that list to the writer, which writes
            // those rows but leaves the table unflagged, so the next launch reads it again.
            voiceDataList = readFromCSV_voiceData();

        }

        this.publishProgress("10%");


        // illustData
        if (checkIllustData == false) {

            // The illust reader also sorts its rows by thumbnail number before returning them.
            illustDataList = readFromCSV_illustData();

        }

        this.publishProgress("20%");


        // categoryName
        if (checkCategoryName == false) {

            categoryNameList = readFromCSV_categoryName();

        }

        this.publishProgress("30%");

        if (this.checkAlarmSetting == false) {

            // Alarm rows get generated ids when written, not ids from the CSV.
            alarmSettingList = readFromCSV_alarmSetting();
        }

        this.publishProgress("40%");


        if (this.checkPurchaseHistory == false) {

            // This reader keeps every field of a row, so its rows may be longer than the writer
            // needs.
            purchaseHistoryList = readFromCSV_purchaseHistory();
        }

        this.publishProgress("50%");

        if (this.checkSoineSetting == false) {

            soineSettingList = readFromCSV_soineSetting();
        }

        this.publishProgress("60%");


        if (this.checkSoinePattern == false) {

            soinePatternList = readFromCSV_soinePattern();
        }

        this.publishProgress("70%");


        if (checkStampData == false) {

            stampDataList = readFromCSV_stampData();
        }

        this.publishProgress("80%");


        if (checkTimerSetting == false) {

            timerSettingList = readFromCSV_timerSetting();
        }

        this.publishProgress("90%");


        if (checkMainSetting == false) {

            mainSettingList = readFromCSV_mainSetting();
        }


        this.publishProgress("100%");
    }


    /**
     * Runs the writers in the same order as the reads, each guarded by the same snapshot flag that
     * decided whether its list was loaded.
     */
    private void setAllSetting() {

        // Opens a fresh editor on the same preferences file; every writer reached from here sets
        // its initialized flag through this editor.
        SharedPreferences dataStore = this.context.getSharedPreferences(this.context.getResources().getString(R.string.sharedPreferences_initilizedFlag), Context.MODE_PRIVATE);
        this.editor = dataStore.edit();

        // voiceData
        if (checkVoiceData == false) {

            // Each writer catches its per-row failures itself and moves on to the next row, so a
            // bad row in one table does not block the rows after it.
            setDefaultVoiceData(this.voiceDataList);
        }


        // illustData
        if (this.checkIllustData == false) {

            setDefaultIllustData(this.illustDataList);
        }


        // categoryName
        if (checkCategoryName == false) {

            setDefaultCategoryName(this.categoryNameList);
        }


        if (checkAlarmSetting == false) {

            setDefaultAlarmSetting(this.alarmSettingList);
        }


        if (checkPurchaseHistory == false) {

            setDefaultPurchaseHistory(this.purchaseHistoryList);
        }


        if (checkSoineSetting == false) {

            setDefaultSoineSetting(this.soineSettingList);
        }


        if (checkSoinePattern == false) {

            setDefaultSoinePattern(this.soinePatternList);
        }


        if (checkStampData == false) {

            setDefaultStampData(this.stampDataList);
        }


        if (checkTimerSetting == false) {

            setDefaultTimerSetting(this.timerSettingList);
        }


        if (checkMainSetting == false) {

            setDefaultMainSetting(this.mainSettingList);
        }

    }


    /***********************************************************************************************
     * voiceDataの設定　初回起動時にCSVからRealmデータベースを用意
     ***********************************************************************************************/
    private List<List<String>> readFromCSV_voiceData() {

        // Reads the voice CSV into rows of 18 string fields in column order. StringTokenizer drops
        // empty fields, so an empty cell shifts the following values one column left, and a row
        // with fewer than 18 non-empty fields throws NoSuchElementException, which ends the read
        // with the rows parsed so far. Tokens beyond the eighteenth are ignored.
        final List<List<String>> voiceListString = new ArrayList<>();
        final AssetManager as = context.getResources().getAssets();
        try {

            // The asset name comes from a string resource rather than a literal.
            final InputStream is = as.open(context.getResources().getString(R.string.voiceDataCSV_name));
            final InputStreamReader is_reader = new InputStreamReader(is);
            final BufferedReader reader = new BufferedReader(is_reader);

            int i = 0;

            String line = reader.readLine();

            while (line != null) {

                // 初回reader.readLineの場合，項目名の文字列列なので読み飛ばす.
                if (i != 0) {

                    final List<String> lineList = new ArrayList<>();

                    // Commas are the only delimiter and quotes are not handled, so a text field
                    // containing a comma splits into two tokens.
                    final StringTokenizer st = new StringTokenizer(line, ",");

                    final String no = st.nextToken();

                    final String homeTapFlag = st.nextToken();
                    final String wakeupFlag = st.nextToken();
                    final String soineFlag = st.nextToken();
                    final String soineTalkFlag = st.nextToken();
                    final String soineBreath = st.nextToken();
                    final String systemFlag = st.nextToken();
                    final String timerFlag = st.nextToken();
                    final String assetFlag = st.nextToken();
                    final String categoryID = st.nextToken();

                    final String unLocked = st.nextToken();

                    final String name = st.nextToken();
                    final String script = st.nextToken();
                    final String scn = st.nextToken();
                    final String tcn = st.nextToken();
                    final String time = st.nextToken();

                    final String file_name = st.nextToken();

                    final String alarmRandom = st.nextToken();

                    // List<String>に格納
                    lineList.add(no);
                    lineList.add(homeTapFlag);
                    lineList.add(wakeupFlag);
                    lineList.add(soineFlag);
                    lineList.add(soineTalkFlag);
                    lineList.add(soineBreath);
                    lineList.add(systemFlag);
                    lineList.add(timerFlag);
                    lineList.add(assetFlag);
                    lineList.add(categoryID);
                    lineList.add(unLocked);
                    lineList.add(name);
                    lineList.add(script);
                    lineList.add(scn);
                    lineList.add(tcn);
                    lineList.add(time);
                    lineList.add(file_name);
                    lineList.add(alarmRandom);

                    // CSVデータリストに加える
                    voiceListString.add(lineList);
                }

                line = reader.readLine();
                i++;
            }
            reader.close();

        } catch (Exception e) {

            // Voiceデータのローカル保存失敗
            this.voiceDataDoneFlag = false;

            // The read failure is reported under the same event key as a write failure for voice
            // data, with the NG value; the crash helpers get the reader's name so the two can be
            // told apart.
            sendFirebaseEvent(this.context.getResources().getString(R.string.firebase_mainApplication_setVoiceData), this.context.getResources().getString(R.string.firebase_NG));

            // クラッシュ時のログ
            VariableClass.crashLog("readFromCSV_voiceData");
            VariableClass.crashLogcat(Log.ERROR, this.context.getResources().getString(R.string.firebase_mainApplication_setVoiceData), "readFromCSV_voiceData");
            VariableClass.crashReport(e);

            e.printStackTrace();

            Log.e("エラー", e.toString());
        }

        // The list is returned even after a failure, possibly holding only the rows before the bad
        // line.
        return voiceListString;
    }


    /**
     * Writes each row in its own transaction: findOrCreateObject reuses the row with that id or
     * creates one, then the fields are set from fixed column positions 1 to 17. A field that fails
     * to parse leaves the later fields of that row unset, clears voiceDataDoneFlag, still commits
     * the fields set before it, and the loop continues with the next row.
     */
    private void setDefaultVoiceData(final List<List<String>> voiceDataList) {
        for (int i = 0; i < voiceDataList.size(); i++) {

            List<String> voiceLine = voiceDataList.get(i);

            this.realm.beginTransaction();

            // The id is parsed from column 0 and is the VoiceData primary key, so rows written by
            // an earlier partial run are updated rather than duplicated.
            VoiceData vData = findOrCreateObject(VoiceData.class, "id", Integer.parseInt(voiceLine.get(0)));

            final AssetManager as = this.context.getResources().getAssets();

            boolean voiceFlag = false;
            int voiceInt = -1;

            try {
                voiceFlag = false;
                // Flag columns count as true only when they parse to exactly 1; 0, 2 or -1 give
                // false, and a non-numeric value throws into the catch.
                if (Integer.parseInt(voiceLine.get(1)) == 1) {
                    voiceFlag = true;
                }
                vData.setHomeTapFlag(voiceFlag);

                voiceFlag = false;
                if (Integer.parseInt(voiceLine.get(2)) == 1) {
                    voiceFlag = true;
                }
                vData.setWakeupFlag(voiceFlag);

                voiceFlag = false;
                if (Integer.parseInt(voiceLine.get(3)) == 1) {
                    voiceFlag = true;
                }
                vData.setSoineFlag(voiceFlag);

                voiceFlag = false;
                if (Integer.parseInt(voiceLine.get(4)) == 1) {
                    voiceFlag = true;
                }
                vData.setSoineTalkFlag(voiceFlag);

                voiceFlag = false;
                if (Integer.parseInt(voiceLine.get(5)) == 1) {
                    voiceFlag = true;
                }
                vData.setSoineBreath(voiceFlag);

                voiceFlag = false;
                if (Integer.parseInt(voiceLine.get(6)) == 1) {
                    voiceFlag = true;
                }
                vData.setSystemFlag(voiceFlag);

                voiceFlag = false;
                if (Integer.parseInt(voiceLine.get(7)) == 1) {
                    voiceFlag = true;
                }
                vData.setTimerFlag(voiceFlag);

                voiceFlag = false;
                if (Integer.parseInt(voiceLine.get(8)) == 1) {
                    voiceFlag = true;
                }
                vData.setAssetFlag(voiceFlag);

                voiceInt = -1;
                // The category id is stored as parsed; a non-numeric value throws, so -1 is never
                // what gets stored.
                voiceInt = Integer.parseInt(voiceLine.get(9));
                vData.setCategoryID(voiceInt);

                voiceFlag = false;
                if (Integer.parseInt(voiceLine.get(10)) == 1) {
                    voiceFlag = true;
                }
                vData.setUnlocked(voiceFlag);

                // Columns 11 to 14 are stored as text without parsing.
                vData.setName(voiceLine.get(11));
                vData.setScript(voiceLine.get(12));
                vData.setSCn(voiceLine.get(13));
                vData.setTCn(voiceLine.get(14));

                voiceInt = -1;
                voiceInt = Integer.parseInt(voiceLine.get(15));
                vData.setTime(voiceInt);

                vData.setFileName(voiceLine.get(16));

                voiceFlag = false;
                if (Integer.parseInt(voiceLine.get(17)) == 1) {
                    voiceFlag = true;
                }
                // The wakeup-random setting comes from the last column, which the reader names
                // alarmRandom.
                vData.setWakeupRandomFlag(voiceFlag);


            } catch (Exception e) {

                // Voiceデータのローカル保存失敗
                this.voiceDataDoneFlag = false;

                sendFirebaseEvent(this.context.getResources().getString(R.string.firebase_mainApplication_setVoiceData), this.context.getResources().getString(R.string.firebase_NG));

                // クラッシュ時のログ
                VariableClass.crashLog("setDefaultVoiceData");
                VariableClass.crashLogcat(Log.ERROR, this.context.getResources().getString(R.string.firebase_mainApplication_setVoiceData), "setDefaultVoiceData");
                VariableClass.crashReport(e);

                e.printStackTrace();

                Log.e("エラー", e.toString());

            } finally {

                // Committing in finally closes the transaction after a caught failure too, so the
                // next loop pass can begin a new one.
                realm.commitTransaction();

            }

        }

        // Voiceデータのローカル保存成功
        if (this.voiceDataDoneFlag == true) {

            // apply writes the flag asynchronously, unlike the commit the other table writers use;
            // either way the flag is set only after every row was attempted with no read or write
            // failure.
            this.editor.putBoolean(this.context.getResources().getString(R.string.flag_voiceDataInitilized), true);
            this.editor.apply();

            sendFirebaseEvent(this.context.getResources().getString(R.string.firebase_mainApplication_setVoiceData), this.context.getResources().getString(R.string.firebase_OK));

        }

    }


    /***********************************************************************************************
     * illustDataの設定　初回起動時にCSVからRealmデータベースを用意
     ***********************************************************************************************/
    private List<List<String>> readFromCSV_illustData() {

        // Uses split with limit -1, unlike the tokenizer readers, so empty cells stay in place as
        // empty strings and trailing empty cells are kept. A row with fewer than nine fields
        // throws ArrayIndexOutOfBoundsException and ends the read; fields past the ninth are
        // ignored.
        final List<List<String>> listString = new ArrayList<>();
        final AssetManager as = this.context.getApplicationContext().getResources().getAssets();

        try {

            final InputStream is = as.open(context.getResources().getString(R.string.illustDataCSV_name));
            final InputStreamReader is_reader = new InputStreamReader(is);
            final BufferedReader reader = new BufferedReader(is_reader);

            int i = 0;

            String line = reader.readLine();

            while (line != null) {

                // 初回reader.readLineの場合，項目名の文字列列なので読み飛ばす.
                if (i != 0) {

                    final List<String> lineList = new ArrayList<>();

                    String[] result = line.split(",", -1);

                    int j = 0;

                    // j advances once per field, so the local names map to columns 0 through 8 in
                    // order.
                    final String no = result[j++];

                    final String name = result[j++];
                    final String categoryID = result[j++];
                    final String unLockFlag = result[j++];
                    final String albumFlag = result[j++];

                    final String assetFlag = result[j++];

                    final String thumbDataName = result[j++];
                    final String illustDataName = result[j++];

                    final String voiceName = result[j++];

                    // List<String>に格納
                    lineList.add(no);
                    lineList.add(name);
                    lineList.add(categoryID);
                    lineList.add(unLockFlag);
                    lineList.add(albumFlag);
                    lineList.add(assetFlag);
                    lineList.add(thumbDataName);
                    lineList.add(illustDataName);
                    lineList.add(voiceName);

                    // CSVデータリストに加える
                    listString.add(lineList);
                }

                line = reader.readLine();
                i++;
            }
            reader.close();

        } catch (Exception e) {

            // Illustデータのローカル保存失敗
            this.illustDataDoneFlag = false;

            sendFirebaseEvent(this.context.getResources().getString(R.string.firebase_mainApplication_setIllustData), this.context.getResources().getString(R.string.firebase_NG));

            // クラッシュ時のログ
            VariableClass.crashLog("readFromCSV_illustData");
            VariableClass.crashLogcat(Log.ERROR, this.context.getResources().getString(R.string.firebase_mainApplication_setIllustData), "readFromCSV_illustData");
            VariableClass.crashReport(e);

            Log.e("エラー", e.toString());
        }

        // Orders rows by the number inside the thumbnail name in column 6: "thumb2.cry" becomes 2
        // and "thumb10.cry" becomes 10, so 2 sorts first, where a text sort would put 10 first.
        // The comparator requires every thumbnail name to reduce to digits once "thumb" and ".cry"
        // are removed; anything else makes parseInt throw NumberFormatException.
        Collections.sort(listString, new Comparator<List<String>>() {
            @Override
            public int compare(List<String> l, List<String> r) {
                int lv = Integer.parseInt(l.get(6).replace("thumb", "").replace(".cry", ""));
                int rv = Integer.parseInt(r.get(6).replace("thumb", "").replace(".cry", ""));

                return Integer.compare(lv, rv);
            }
        });
        // The sort only changes write order; each row is still stored under its own illustNo key.
        return listString;
    }


    /**
     * Stores each illust row keyed by illustNo from column 0, with the category from column 2 as
     * an int, the flags in columns 3 to 5 true only for the value 1, and columns 6 to 8 stored as
     * text.
     */
    private void setDefaultIllustData(final List<List<String>> illustDataList) {
        for (int i = 0; i < illustDataList.size(); i++) {

            List<String> illustLine = illustDataList.get(i);

            this.realm.beginTransaction();

            // illustNo is the key field here, so the findOrCreateObject rule applies to it: it
            // must be the primary key of IllustData.
            IllustData iData = findOrCreateObject(IllustData.class, "illustNo", Integer.parseInt(illustLine.get(0)));

            final AssetManager as = this.context.getResources().getAssets();

            boolean illustFlag = false;

            try {
                iData.setName(illustLine.get(1));
                iData.setCategory(Integer.parseInt(illustLine.get(2)));

                illustFlag = false;
                if (Integer.parseInt(illustLine.get(3)) == 1) {
                    illustFlag = true;
                }
                iData.setUnlockFlag(illustFlag);

                illustFlag = false;
                if (Integer.parseInt(illustLine.get(4)) == 1) {
                    illustFlag = true;
                }
                iData.setAlbumFlag(illustFlag);

                illustFlag = false;
                if (Integer.parseInt(illustLine.get(5)) == 1) {
                    illustFlag = true;
                }
                iData.setAssetFlag(illustFlag);

                // The thumbnail path stored here is the same value the reader's sort parsed.
                iData.setThumbnailPath(illustLine.get(6));
                iData.setIllustPath(illustLine.get(7));
                iData.setHomeTapVoice(illustLine.get(8));

            } catch (Exception e) {

                // Illustデータのローカル保存失敗
                this.illustDataDoneFlag = false;

                sendFirebaseEvent(this.context.getResources().getString(R.string.firebase_mainApplication_setIllustData), this.context.getResources().getString(R.string.firebase_NG));

                // クラッシュ時のログ
                VariableClass.crashLog("setDefaultIllustData");
                VariableClass.crashLogcat(Log.ERROR, this.context.getResources().getString(R.string.firebase_mainApplication_setIllustData), "setDefaultIllustData");
                VariableClass.crashReport(e);

                Log.e("エラー", e.toString());

                e.printStackTrace();

            } finally {

                // Each row's changes are committed even when a later field failed.
                this.realm.commitTransaction();

            }

        }

        // Illustデータのローカル保存成功
        if (this.illustDataDoneFlag == true) {

            // commit writes the flag synchronously before the success event is sent.
            this.editor.putBoolean(this.context.getResources().getString(R.string.flag_illustDataInitilized), true);
            this.editor.commit();

            sendFirebaseEvent(this.context.getResources().getString(R.string.firebase_mainApplication_setIllustData), this.context.getResources().getString(R.string.firebase_OK));

        }

    }


    /***********************************************************************************************
     * CategoryNameの設定　初回起動時にCSVからRealmデータベースを用意
     ***********************************************************************************************/
    private List<List<String>> readFromCSV_categoryName() {

        // Two fields per row, id and name; tokens after the second are ignored, so a name
        // containing a comma is cut at the comma.
        final List<List<String>> listString = new ArrayList<>();
        final AssetManager as = this.context.getApplicationContext().getResources().getAssets();

        try {

            final InputStream is = as.open(context.getResources().getString(R.string.categoryNameCSV_name));
            final InputStreamReader is_reader = new InputStreamReader(is);
            final BufferedReader reader = new BufferedReader(is_reader);

            int i = 0;

            String line = reader.readLine();

            while (line != null) {

                // 初回reader.readLineの場合，項目名の文字列列なので読み飛ばす.
                if (i != 0) {

                    final List<String> lineList = new ArrayList<>();

                    final StringTokenizer st = new StringTokenizer(line, ",");

                    final String no = st.nextToken();

                    final String categoryName = st.nextToken();

                    // List<String>に格納
                    lineList.add(no);
                    lineList.add(categoryName);

                    // CSVデータリストに加える
                    listString.add(lineList);
                }

                line = reader.readLine();
                i++;
            }
            reader.close();

        } catch (Exception e) {

            // CategoryNameデータのローカル保存失敗
            this.voiceCategoryDoneFlag = false;

            // Read failures here clear voiceCategoryDoneFlag, the flag the category writer checks
            // before persisting its initialized flag.
            sendFirebaseEvent(this.context.getResources().getString(R.string.firebase_mainApplication_setCategoryName), this.context.getResources().getString(R.string.firebase_NG));

            // クラッシュ時のログ
            VariableClass.crashLog("readFromCSV_categoryName");
            VariableClass.crashLogcat(Log.ERROR, this.context.getResources().getString(R.string.firebase_mainApplication_setCategoryName), "readFromCSV_categoryName");
            VariableClass.crashReport(e);

            Log.e("エラー", e.toString());
        }

        // A partial list still reaches the writer, which writes those rows but leaves the table
        // unflagged.
        return listString;
    }


    /**
     * Category names are stored as VoiceCategory objects keyed by id; only the name is written per
     * row.
     */
    private void setDefaultCategoryName(final List<List<String>> categoryNameList) {
        for (int i = 0; i < categoryNameList.size(); i++) {

            List<String> categoryNameLine = categoryNameList.get(i);

            this.realm.beginTransaction();

            VoiceCategory vCategory = findOrCreateObject(VoiceCategory.class, "id", Integer.parseInt(categoryNameLine.get(0)));

            final AssetManager as = this.context.getResources().getAssets();

            try {
                vCategory.setCategoryName(categoryNameLine.get(1));

            } catch (Exception e) {

                // CategoryNameデータのローカル保存失敗
                this.voiceCategoryDoneFlag = false;

                sendFirebaseEvent(this.context.getResources().getString(R.string.firebase_mainApplication_setCategoryName), this.context.getResources().getString(R.string.firebase_NG));

                // クラッシュ時のログ
                VariableClass.crashLog("setDefaultCategoryName");
                VariableClass.crashLogcat(Log.ERROR, this.context.getResources().getString(R.string.firebase_mainApplication_setCategoryName), "setDefaultCategoryName");
                VariableClass.crashReport(e);

                Log.e("エラー", e.toString());
            } finally {

                this.realm.commitTransaction();

            }
        }

        // CategoryNameのローカル保存成功
        if (this.voiceCategoryDoneFlag == true) {

            // The category table's persisted flag is flag_categoryNameInitilized, even though the
            // gating field is voiceCategoryDoneFlag.
            this.editor.putBoolean(this.context.getResources().getString(R.string.flag_categoryNameInitilized), true);
            this.editor.commit();

            sendFirebaseEvent(this.context.getResources().getString(R.string.firebase_mainApplication_setCategoryName), this.context.getResources().getString(R.string.firebase_OK));

        }
    }


    /***********************************************************************************************
     * AlarmSettingの設定　初回起動時にCSVからRealmデータベースを用意
     ***********************************************************************************************/
    private List<List<String>> readFromCSV_alarmSetting() {

        // Twenty fields per row, in the order the writer indexes 0 to 19: alarm number, name,
        // hour, minute, snooze, Monday through Sunday, three voice numbers, voice-random, volume,
        // vibration, illust number and the on switch.
        final List<List<String>> listString = new ArrayList<>();
        final AssetManager as = this.context.getResources().getAssets();

        try {
            final InputStream is = as.open(context.getResources().getString(R.string.alarmSettingCSV_name));
            final InputStreamReader is_reader = new InputStreamReader(is);
            final BufferedReader reader = new BufferedReader(is_reader);

            int i = 0;

            String line = reader.readLine();

            while (line != null) {

                // 初回reader.readLineの場合，項目名の文字列列なので読み飛ばす.
                if (i != 0) {

                    final List<String> lineList = new ArrayList<>();

                    // Empty cells are dropped by the tokenizer, so every one of the twenty columns
                    // needs a value or the row ends the read.
                    final StringTokenizer st = new StringTokenizer(line, ",");

                    // Column 0 feeds only the display name; the stored id comes from
                    // alarmSettingNo.
                    final String alarmNo = st.nextToken();

                    final String alarmName = st.nextToken();
                    final String alarmHour = st.nextToken();
                    final String alarmMinute = st.nextToken();

                    final String alarmSnooze = st.nextToken();

                    final String alarmMonday = st.nextToken();
                    final String alarmTuesday = st.nextToken();
                    final String alarmWednesday = st.nextToken();
                    final String alarmThursday = st.nextToken();

                    final String alarmFriday = st.nextToken();
                    final String alarmSaturday = st.nextToken();
                    final String alarmSunday = st.nextToken();

                    final String alarmVoice1No = st.nextToken();
                    final String alarmVoice2No = st.nextToken();
                    final String alarmVoice3No = st.nextToken();

                    final String alarmVoiceRandom = st.nextToken();

                    final String alarmVolume = st.nextToken();
                    final String alarmVibration = st.nextToken();

                    final String alarmIllustNo = st.nextToken();

                    final String isAlarmON = st.nextToken();

                    // List<String>に格納
                    lineList.add(alarmNo);
                    lineList.add(alarmName);
                    lineList.add(alarmHour);
                    lineList.add(alarmMinute);
                    lineList.add(alarmSnooze);
                    lineList.add(alarmMonday);
                    lineList.add(alarmTuesday);
                    lineList.add(alarmWednesday);
                    lineList.add(alarmThursday);
                    lineList.add(alarmFriday);
                    lineList.add(alarmSaturday);
                    lineList.add(alarmSunday);
                    lineList.add(alarmVoice1No);
                    lineList.add(alarmVoice2No);
                    lineList.add(alarmVoice3No);
                    lineList.add(alarmVoiceRandom);
                    lineList.add(alarmVolume);
                    lineList.add(alarmVibration);
                    lineList.add(alarmIllustNo);
                    lineList.add(isAlarmON);


                    // CSVデータリストに加える
                    listString.add(lineList);

                }

                line = reader.readLine();
                i++;
            }
            reader.close();

        } catch (Exception e) {

            // AlarmSettingデータのローカル保存失敗
            this.alarmSettingDoneFlag = false;

            sendFirebaseEvent(this.context.getResources().getString(R.string.firebase_mainApplication_setAlarmSetting), this.context.getResources().getString(R.string.firebase_NG));

            // クラッシュ時のログ
            VariableClass.crashLog("readFromCSV_alarmSetting");
            VariableClass.crashLogcat(Log.ERROR, this.context.getResources().getString(R.string.firebase_mainApplication_setAlarmSetting), "readFromCSV_alarmSetting");
            VariableClass.crashReport(e);

            Log.e("エラー", e.toString());
        }

        return listString;
    }


    /**
     * Creates or updates one AlarmSetting per CSV row under a generated id and fills it from
     * columns 0 and 2 to 19; a parse failure stops that row, clears alarmSettingDoneFlag and moves
     * on to the next row.
     */
    private void setDefaultAlarmSetting(final List<List<String>> alarmSettingList) {

        for (int i = 0; i < alarmSettingList.size(); i++) {

            List<String> alarmSettingLine = alarmSettingList.get(i);
            this.realm.beginTransaction();

            // Incremented before each row so ids run 1234568, 1234569 and so on in file order. A
            // later task instance starts from the same seed, so it regenerates the same ids and
            // findOrCreateObject updates those rows instead of adding copies, as long as the CSV
            // row order is unchanged.
            this.alarmSettingNo++;
            long index = this.alarmSettingNo;

            // The counter is widened to long and cast back to int for the key.
            AlarmSetting aSetting = findOrCreateObject(AlarmSetting.class, "id", (int) index);

            final AssetManager as = context.getResources().getAssets();

            int intFlag = 0;

            try {
                // The name is the header_title_alarm resource text with column 0 appended, so
                // alarm number 2 gets that text followed by 2.
                aSetting.setName(this.context.getString(R.string.header_title_alarm) + alarmSettingLine.get(0));

                intFlag = Integer.parseInt(alarmSettingLine.get(2));
                aSetting.setHour(intFlag);

                intFlag = Integer.parseInt(alarmSettingLine.get(3));
                aSetting.setMinute(intFlag);

                intFlag = Integer.parseInt(alarmSettingLine.get(4));
                aSetting.setSnooze(intFlag);

                intFlag = 0;
                // Weekday columns 5 to 11 map to Monday through Sunday; intFlag becomes 1 only
                // when the column parses to 1, and the setter receives intFlag == 1.
                if (Integer.parseInt(alarmSettingLine.get(5)) == 1) {
                    intFlag = 1;
                }
                aSetting.setMonday(intFlag == 1);

                intFlag = 0;
                if (Integer.parseInt(alarmSettingLine.get(6)) == 1) {
                    intFlag = 1;
                }
                aSetting.setTuesday(intFlag == 1);

                intFlag = 0;
                if (Integer.parseInt(alarmSettingLine.get(7)) == 1) {
                    intFlag = 1;
                }
                aSetting.setWednesday(intFlag == 1);

                intFlag = 0;
                if (Integer.parseInt(alarmSettingLine.get(8)) == 1) {
                    intFlag = 1;
                }
                aSetting.setThursday(intFlag == 1);

                intFlag = 0;
                if (Integer.parseInt(alarmSettingLine.get(9)) == 1) {
                    intFlag = 1;
                }
                aSetting.setFriday(intFlag == 1);

                intFlag = 0;
                if (Integer.parseInt(alarmSettingLine.get(10)) == 1) {
                    intFlag = 1;
                }
                aSetting.setSaturday(intFlag == 1);

                intFlag = 0;
                if (Integer.parseInt(alarmSettingLine.get(11)) == 1) {
                    intFlag = 1;
                }
                aSetting.setSunday(intFlag == 1);

                intFlag = -1;
                intFlag = Integer.parseInt(alarmSettingLine.get(12));
                aSetting.setVoice1No(intFlag);

                intFlag = -1;
                intFlag = Integer.parseInt(alarmSettingLine.get(13));
                aSetting.setVoice2No(intFlag);

                intFlag = -1;
                intFlag = Integer.parseInt(alarmSettingLine.get(14));
                aSetting.setVoice3No(intFlag);

                intFlag = 0;
                if (Integer.parseInt(alarmSettingLine.get(15)) == 1) {
                    intFlag = 1;
                }
                aSetting.setVoiceRandom(intFlag == 1);

                // Volume is the only float field; a value such as 0.5 is kept as written, and a
                // non-numeric cell throws into the catch.
                aSetting.setVolume(Float.parseFloat(alarmSettingLine.get(16)));

                intFlag = 0;
                if (Integer.parseInt(alarmSettingLine.get(17)) == 1) {
                    intFlag = 1;
                }
                aSetting.setVibration(intFlag == 1);

                intFlag = -1;
                intFlag = Integer.parseInt(alarmSettingLine.get(18));
                aSetting.setIllustNo(intFlag);

                intFlag = 0;
                if (Integer.parseInt(alarmSettingLine.get(19)) == 1) {
                    intFlag = 1;
                }
                aSetting.setAlarmON(intFlag == 1);

            } catch (Exception e) {

                // AlarmSettingデータのローカル保存失敗
                this.alarmSettingDoneFlag = false;

                sendFirebaseEvent(this.context.getResources().getString(R.string.firebase_mainApplication_setAlarmSetting), this.context.getResources().getString(R.string.firebase_NG));

                // クラッシュ時のログ
                VariableClass.crashLog("setDefaultAlarmSetting");
                VariableClass.crashLogcat(Log.ERROR, this.context.getResources().getString(R.string.firebase_mainApplication_setAlarmSetting), "setDefaultAlarmSetting");
                VariableClass.crashReport(e);

                Log.e("エラー", e.toString());

            } finally {

                this.realm.commitTransaction();

            }

        }

        // AlarmSettingのローカル保存成功
        if (this.alarmSettingDoneFlag == true) {

            // The flag is set only when every alarm row wrote all its fields and the read finished
            // cleanly.
            this.editor.putBoolean(this.context.getResources().getString(R.string.flag_alarmSettingInitilized), true);
            this.editor.commit();

            sendFirebaseEvent(this.context.getResources().getString(R.string.firebase_mainApplication_setAlarmSetting), this.context.getResources().getString(R.string.firebase_OK));

        }
    }


    /***********************************************************************************************
     * PurchaseHistoryの設定　初回起動時にCSVからRealmデータベースを用意
     ***********************************************************************************************/
    private List<List<String>> readFromCSV_purchaseHistory() {

        // Keeps every field of each row, empty ones included, because split uses limit -1; the
        // writer needs at least eleven fields: an id, eight pack flags and two more flags.
        final List<List<String>> listString = new ArrayList<>();
        final AssetManager as = context.getApplicationContext().getResources().getAssets();

        try {

            final InputStream is = as.open(context.getResources().getString(R.string.purchaseHistoryCSV_name));
            final InputStreamReader is_reader = new InputStreamReader(is);
            final BufferedReader reader = new BufferedReader(is_reader);

            int i = 0;

            String line = reader.readLine();

            while (line != null) {

                // 初回reader.readLineの場合，項目名の文字列列なので読み飛ばす.
                if (i != 0) {

                    final List<String> lineList = new ArrayList<>();

                    // An empty cell stays an empty string here and makes the writer's parseInt
                    // throw, rather than shifting later columns.
                    String[] result = line.split(",", -1);

                    for (int j = 0; j < result.length; j++) {
                        lineList.add(result[j]);
                    }

                    // CSVデータリストに加える
                    listString.add(lineList);

                }

                line = reader.readLine();
                i++;
            }
            reader.close();

        } catch (Exception e) {

            // PurchaseHistoryデータのローカル保存失敗
            this.purchaseHistoryDoneFlag = false;

            sendFirebaseEvent(this.context.getResources().getString(R.string.firebase_mainApplication_setPurchaseHistory), this.context.getResources().getString(R.string.firebase_NG));

            // クラッシュ時のログ
            VariableClass.crashLog("readFromCSV_purchaseHistory");
            VariableClass.crashLogcat(Log.ERROR, this.context.getResources().getString(R.string.firebase_mainApplication_setPurchaseHistory), "readFromCSV_purchaseHistory");
            VariableClass.crashReport(e);

            Log.e("エラー", e.toString());
        }

        return listString;
    }


    /**
     * Writes each PurchaseHistory row keyed by the id in column 0, then eight pack flags and two
     * further flags, each true only for the value 1.
     */
    private void setDefaultPurchaseHistory(final List<List<String>> purchaseHistoryList) {
        for (int i = 0; i < purchaseHistoryList.size(); i++) {

            List<String> purchaseHistoryLine = purchaseHistoryList.get(i);

            this.realm.beginTransaction();

            PurchaseHistory pHistory = findOrCreateObject(PurchaseHistory.class, "id", Integer.parseInt(purchaseHistoryLine.get(0)));

            final AssetManager as = this.context.getResources().getAssets();

            boolean boolFlag = false;

            int n = 0;

            try {

                // j numbers the packs 1 to 8 for setIfPack while n walks the columns 1 to 8; after
                // the loop n is 8, and the next two increments reach columns 9 and 10.
                for (int j = 1; j <= 8; j++) {

                    n++;

                    boolFlag = false;
                    if (Integer.parseInt(purchaseHistoryLine.get(n)) == 1) {

                        boolFlag = true;
                    }

                    // The pack number passed is 1-based, matching column j.
                    pHistory.setIfPack(j, boolFlag);

                }

                // Column 9 sets the soine flag.
                n++;

                boolFlag = false;
                if (Integer.parseInt(purchaseHistoryLine.get(n)) == 1) {

                    boolFlag = true;
                }

                pHistory.setSoine(boolFlag);

                n++;

                boolFlag = false;
                if (Integer.parseInt(purchaseHistoryLine.get(n)) == 1) {

                    boolFlag = true;
                }

                // Column 10 sets the last flag. A row shorter than eleven fields throws
                // IndexOutOfBoundsException at its first missing column; the flags set before that
                // stay committed and the table stays unflagged.
                pHistory.setisDaydayup(boolFlag);

            } catch (Exception e) {

                // setDefaultPurchaseHistoryデータのローカル保存失敗
                this.purchaseHistoryDoneFlag = false;

                sendFirebaseEvent(this.context.getResources().getString(R.string.firebase_mainApplication_setPurchaseHistory), this.context.getResources().getString(R.string.firebase_NG));

                // クラッシュ時のログ
                VariableClass.crashLog("setDefaultPurchaseHistory");
                VariableClass.crashLogcat(Log.ERROR, this.context.getResources().getString(R.string.firebase_mainApplication_setPurchaseHistory), "setDefaultPurchaseHistory");
                VariableClass.crashReport(e);

                Log.e("エラー", e.toString());

                e.printStackTrace();

            } finally {

                this.realm.commitTransaction();

            }
        }

        // setDefaultPurchaseHistoryのローカル保存成功
        if (this.purchaseHistoryDoneFlag == true) {

            this.editor.putBoolean(this.context.getResources().getString(R.string.flag_purchaseHistoryInitilized), true);
            this.editor.commit();

            sendFirebaseEvent(this.context.getResources().getString(R.string.firebase_mainApplication_setPurchaseHistory), this.context.getResources().getString(R.string.firebase_OK));

        }
    }


    /***********************************************************************************************
     * SoineSettingの設定　初回起動時にCSVからRealmデータベースを用意
     ***********************************************************************************************/
    private List<List<String>> readFromCSV_soineSetting() {

        // Three fields per row: id, voice pattern number and illust number.
        final List<List<String>> listString = new ArrayList<>();
        final AssetManager as = this.context.getApplicationContext().getResources().getAssets();

        try {

            final InputStream is = as.open(context.getResources().getString(R.string.soineSettingCSV_name));
            final InputStreamReader is_reader = new InputStreamReader(is);
            final BufferedReader reader = new BufferedReader(is_reader);

            int i = 0;

            String line = reader.readLine();

            while (line != null) {

                // 初回reader.readLineの場合，項目名の文字列列なので読み飛ばす.
                if (i != 0) {

                    final List<String> lineList = new ArrayList<>();

                    // The same tokenizer rules apply: an empty cell or a short row ends the read
                    // with the rows parsed so far.
                    final StringTokenizer st = new StringTokenizer(line, ",");

                    final String no = st.nextToken();
                    final String voicePattern = st.nextToken();
                    final String illustNo = st.nextToken();

                    // List<String>に格納
                    lineList.add(no);
                    lineList.add(voicePattern);
                    lineList.add(illustNo);


                    // CSVデータリストに加える
                    listString.add(lineList);

                }

                line = reader.readLine();
                i++;
            }
            reader.close();

        } catch (Exception e) {

            // SoineSettingデータのローカル保存失敗
            this.soineSettingDoneFlag = false;

            sendFirebaseEvent(this.context.getResources().getString(R.string.firebase_mainApplication_setSoineSetting), this.context.getResources().getString(R.string.firebase_NG));

            // クラッシュ時のログ
            VariableClass.crashLog("readFromCSV_soineSetting");
            VariableClass.crashLogcat(Log.ERROR, this.context.getResources().getString(R.string.firebase_mainApplication_setSoineSetting), "readFromCSV_soineSetting");
            VariableClass.crashReport(e);

            Log.e("エラー", e.toString());
        }

        return listString;
    }


    /**
     * Stores the voice pattern and illust number as ints on the SoineSetting row with the id from
     * column 0.
     */
    private void setDefaultSoineSetting(final List<List<String>> soineSettingList) {
        for (int i = 0; i < soineSettingList.size(); i++) {

            List<String> soineSettingLine = soineSettingList.get(i);

            this.realm.beginTransaction();

            SoineSetting sSetting = findOrCreateObject(SoineSetting.class, "id", Integer.parseInt(soineSettingLine.get(0)));

            final AssetManager as = this.context.getResources().getAssets();

            try {

                sSetting.setVoicePattern(Integer.parseInt(soineSettingLine.get(1)));
                sSetting.setIllustNo(Integer.parseInt(soineSettingLine.get(2)));


            } catch (Exception e) {

                // setDefaultSoineSettingデータのローカル保存失敗
                this.soineSettingDoneFlag = false;

                // This writer only logs a caught failure; it sends no event and no crash report.
                Log.e("エラー", e.toString());

            } finally {

                this.realm.commitTransaction();

            }

        }

        // setDefaultSoineSettingのローカル保存成功
        if (this.soineSettingDoneFlag == true) {

            // Without an event call, success here is visible only through the persisted flag.
            this.editor.putBoolean(this.context.getResources().getString(R.string.flag_soineSettingInitilized), true);
            this.editor.commit();

        }
    }


    /***********************************************************************************************
     * SoinePatternの設定　初回起動時にCSVからRealmデータベースを用意
     ***********************************************************************************************/
    private List<List<String>> readFromCSV_soinePattern() {

        // Four fields per row: pattern id, pattern name and two voice numbers.
        final List<List<String>> listString = new ArrayList<>();
        final AssetManager as = this.context.getApplicationContext().getResources().getAssets();

        try {

            final InputStream is = as.open(context.getResources().getString(R.string.soinePatternCSV_name));
            final InputStreamReader is_reader = new InputStreamReader(is);
            final BufferedReader reader = new BufferedReader(is_reader);

            int i = 0;

            String line = reader.readLine();

            while (line != null) {

                // 初回reader.readLineの場合，項目名の文字列列なので読み飛ばす.
                if (i != 0) {

                    final List<String> lineList = new ArrayList<>();

                    final StringTokenizer st = new StringTokenizer(line, ",");

                    final String patternId = st.nextToken();
                    final String patternName = st.nextToken();
                    final String voice1No = st.nextToken();
                    final String voice2No = st.nextToken();

                    // List<String>に格納
                    lineList.add(patternId);
                    lineList.add(patternName);
                    lineList.add(voice1No);
                    lineList.add(voice2No);


                    // CSVデータリストに加える
                    listString.add(lineList);

                }

                line = reader.readLine();
                i++;
            }
            reader.close();

        } catch (Exception e) {

            // SoinePatternデータのローカル保存失敗
            this.soinePatternDoneFlag = false;

            // This reader only logs its failure, with no event or crash report, but still clears
            // soinePatternDoneFlag.
            Log.e("エラー", e.toString());
        }

        return listString;
    }


    /**
     * Keeps the pattern name as text; the voice numbers in columns 2 and 3 must parse as ints.
     */
    private void setDefaultSoinePattern(final List<List<String>> soinePatternList) {
        for (int i = 0; i < soinePatternList.size(); i++) {

            List<String> soinePatternLine = soinePatternList.get(i);

            this.realm.beginTransaction();

            SoinePattern tSetting = findOrCreateObject(SoinePattern.class, "id", Integer.parseInt(soinePatternLine.get(0)));

            final AssetManager as = this.context.getResources().getAssets();

            try {

                tSetting.setPatternName(soinePatternLine.get(1));
                tSetting.setVoice1No(Integer.parseInt(soinePatternLine.get(2)));
                tSetting.setVoice2No(Integer.parseInt(soinePatternLine.get(3)));


            } catch (Exception e) {

                // setDefaultSoinePatternデータのローカル保存失敗
                this.soinePatternDoneFlag = false;

                Log.e("エラー", e.toString());

            } finally {

                this.realm.commitTransaction();

            }

        }

        // setDefaultSoinePattern
        if (this.soinePatternDoneFlag == true) {

            // The flag is set only when the read and every row write succeeded.
            this.editor.putBoolean(this.context.getResources().getString(R.string.flag_soinePatternInitilized), true);
            this.editor.commit();

        }
    }


    /***********************************************************************************************
     * StampDataの設定　初回起動時にCSVからRealmデータベースを用意
     ***********************************************************************************************/

    private List<List<String>> readFromCSV_stampData() {

        // Nine fields per row: id, progress, achievement count and six rewards; the writer stores
        // each as an int.
        final List<List<String>> listString = new ArrayList<>();
        final AssetManager as = this.context.getApplicationContext().getResources().getAssets();

        try {

            final InputStream is = as.open(context.getResources().getString(R.string.stampDataCSV_name));
            final InputStreamReader is_reader = new InputStreamReader(is);
            final BufferedReader reader = new BufferedReader(is_reader);

            int i = 0;

            String line = reader.readLine();

            while (line != null) {

                // 初回reader.readLineの場合，項目名の文字列列なので読み飛ばす.
                if (i != 0) {

                    final List<String> lineList = new ArrayList<>();

                    final StringTokenizer st = new StringTokenizer(line, ",");

                    final String no = st.nextToken();

                    final String progress = st.nextToken();
                    final String arcivementCount = st.nextToken();
                    final String reward1 = st.nextToken();
                    final String reward2 = st.nextToken();
                    final String reward3 = st.nextToken();
                    final String reward4 = st.nextToken();
                    final String reward5 = st.nextToken();
                    final String reward6 = st.nextToken();

                    // List<String>に格納
                    lineList.add(no);
                    lineList.add(progress);
                    lineList.add(arcivementCount);
                    lineList.add(reward1);
                    lineList.add(reward2);
                    lineList.add(reward3);
                    lineList.add(reward4);
                    lineList.add(reward5);
                    lineList.add(reward6);


                    // CSVデータリストに加える
                    listString.add(lineList);

                }

                line = reader.readLine();
                i++;
            }
            reader.close();

        } catch (Exception e) {

            // StampDataデータのローカル保存失敗
            this.stampDataDoneFlag = false;

            // A partial list still reaches the writer, which writes those rows without setting the
            // flag.
            Log.e("エラー", e.toString());
        }

        return listString;
    }


    /**
     * Columns 1 to 8 are each parsed as int; the first non-numeric one stops that row and clears
     * stampDataDoneFlag.
     */
    private void setDefaultStampData(final List<List<String>> stampDataList) {
        for (int i = 0; i < stampDataList.size(); i++) {

            List<String> stampDataLine = stampDataList.get(i);

            this.realm.beginTransaction();

            StampData sData = findOrCreateObject(StampData.class, "id", Integer.parseInt(stampDataLine.get(0)));

            final AssetManager as = this.context.getResources().getAssets();

            try {

                sData.setProgress(Integer.parseInt(stampDataLine.get(1)));
                sData.setArchivementCount(Integer.parseInt(stampDataLine.get(2)));
                sData.setReward1(Integer.parseInt(stampDataLine.get(3)));
                sData.setReward2(Integer.parseInt(stampDataLine.get(4)));
                sData.setReward3(Integer.parseInt(stampDataLine.get(5)));
                sData.setReward4(Integer.parseInt(stampDataLine.get(6)));
                sData.setReward5(Integer.parseInt(stampDataLine.get(7)));
                sData.setReward6(Integer.parseInt(stampDataLine.get(8)));


            } catch (Exception e) {

                // StampDataデータのローカル保存失敗
                this.stampDataDoneFlag = false;

                Log.e("エラー", e.toString());

            } finally {

                this.realm.commitTransaction();

            }

        }

        // setDefaultStampData
        if (this.stampDataDoneFlag == true) {

            // The flag is persisted with commit, which writes synchronously.
            this.editor.putBoolean(this.context.getResources().getString(R.string.flag_stampDataInitilized), true);
            this.editor.commit();

        }
    }


    /***********************************************************************************************
     * TimerSettingの設定　初回起動時にCSVからRealmデータベースを用意
     ***********************************************************************************************/

    private List<List<String>> readFromCSV_timerSetting() {

        // Seven fields per row: id, end Unix time, left time, three voice numbers and a
        // random-voice flag.
        final List<List<String>> listString = new ArrayList<>();
        final AssetManager as = this.context.getResources().getAssets();

        try {

            final InputStream is = as.open(context.getResources().getString(R.string.timerSettingCSV_name));
            final InputStreamReader is_reader = new InputStreamReader(is);
            final BufferedReader reader = new BufferedReader(is_reader);

            int i = 0;

            String line = reader.readLine();

            while (line != null) {

                // 初回reader.readLineの場合，項目名の文字列列なので読み飛ばす.
                if (i != 0) {

                    final List<String> lineList = new ArrayList<>();

                    final StringTokenizer st = new StringTokenizer(line, ",");

                    final String no = st.nextToken();
                    final String endUnixTime = st.nextToken();
                    final String leftTime = st.nextToken();
                    final String voice1No = st.nextToken();
                    final String voice2No = st.nextToken();
                    final String voice3No = st.nextToken();
                    final String randomVoice = st.nextToken();

                    // List<String>に格納
                    lineList.add(no);
                    lineList.add(endUnixTime);
                    lineList.add(leftTime);
                    lineList.add(voice1No);
                    lineList.add(voice2No);
                    lineList.add(voice3No);
                    lineList.add(randomVoice);


                    // CSVデータリストに加える
                    listString.add(lineList);

                }

                line = reader.readLine();
                i++;
            }
            reader.close();

        } catch (Exception e) {

            // TimerSettingデータのローカル保存失敗
            this.timerSettingDoneFlag = false;

            Log.e("エラー", e.toString());
        }

        return listString;
    }


    /**
     * Writes each TimerSetting row keyed by column 0, with numeric columns 1 to 5 and a
     * random-voice flag from column 6.
     */
    private void setDefaultTimerSetting(final List<List<String>> timerSettingList) {
        for (int i = 0; i < timerSettingList.size(); i++) {

            List<String> timerSettingLine = timerSettingList.get(i);

            this.realm.beginTransaction();

            TimerSetting tSetting = findOrCreateObject(TimerSetting.class, "id", Integer.parseInt(timerSettingLine.get(0)));

            final AssetManager as = this.context.getResources().getAssets();

            boolean boolFlag = false;
            int intFlag = -1;

            try {

                // The end time is parsed as long, so values beyond the int range are kept; the
                // other numbers are ints.
                tSetting.setEndUnixTime(Long.parseLong(timerSettingLine.get(1)));
                tSetting.setLeftTime(Integer.parseInt(timerSettingLine.get(2)));
                tSetting.setTimerVoice1No(Integer.parseInt(timerSettingLine.get(3)));
                tSetting.setTimerVoice2No(Integer.parseInt(timerSettingLine.get(4)));
                tSetting.setTimerVoice3No(Integer.parseInt(timerSettingLine.get(5)));

                // Only column 6 becomes a boolean, true for the value 1.
                intFlag = Integer.parseInt(timerSettingLine.get(6));
                boolFlag = false;

                if (intFlag == 1) {

                    boolFlag = true;
                }

                tSetting.setRandomVoice(boolFlag);


            } catch (Exception e) {

                // TimerSettingデータのローカル保存失敗
                this.timerSettingDoneFlag = false;

                Log.e("エラー", e.toString());

            } finally {

                this.realm.commitTransaction();

            }

        }

        // setDefaultTimerSetting
        if (this.timerSettingDoneFlag == true) {

            // The flag is set only when the read and every row write succeeded.
            this.editor.putBoolean(this.context.getResources().getString(R.string.flag_timerSettingInitilized), true);
            this.editor.commit();

        }
    }


    /***********************************************************************************************
     * MainSettingの設定　初回起動時にCSVからRealmデータベースを用意
     ***********************************************************************************************/

    private List<List<String>> readFromCSV_mainSetting() {

        // Two fields per row: id and home illust number.
        final List<List<String>> listString = new ArrayList<>();
        final AssetManager as = context.getApplicationContext().getResources().getAssets();

        try {

            final InputStream is = as.open(context.getResources().getString(R.string.mainSettingCSV_name));
            final InputStreamReader is_reader = new InputStreamReader(is);
            final BufferedReader reader = new BufferedReader(is_reader);

            int i = 0;

            String line = reader.readLine();

            while (line != null) {

                // 初回reader.readLineの場合，項目名の文字列列なので読み飛ばす.
                if (i != 0) {

                    final List<String> lineList = new ArrayList<>();

                    final StringTokenizer st = new StringTokenizer(line, ",");

                    final String no = st.nextToken();
                    final String homeIllustNo = st.nextToken();

                    // List<String>に格納
                    lineList.add(no);
                    lineList.add(homeIllustNo);


                    // CSVデータリストに加える
                    listString.add(lineList);

                }

                line = reader.readLine();
                i++;
            }
            reader.close();

        } catch (Exception e) {

            // MainDataデータのローカル保存失敗
            this.mainSettingDoneFlag = false;

            Log.e("エラー", e.toString());
        }

        return listString;
    }


    /**
     * Besides the home illust number from the CSV, each row gets fixed starting values: random top
     * wallpaper off, system voice on, tutorial not done, and the install date set to the current
     * time.
     */
    private void setDefaultMainSetting(final List<List<String>> mainSettingList) {
        for (int i = 0; i < mainSettingList.size(); i++) {

            List<String> mainSettingLine = mainSettingList.get(i);

            this.realm.beginTransaction();

            MainSetting mSetting = findOrCreateObject(MainSetting.class, "id", Integer.parseInt(mainSettingLine.get(0)));

            final AssetManager as = this.context.getResources().getAssets();

            try {

                mSetting.setHomeIllustNo(Integer.parseInt(mainSettingLine.get(1)));
                mSetting.setRandomTopWallpaper(false);
                mSetting.setSystemVoice(true);
                mSetting.setDoneTutorial(false);
                // Because findOrCreateObject reuses an existing row, writing the same id again
                // replaces the install date and resets the tutorial and wallpaper values.
                mSetting.setInstallDate(new Date(System.currentTimeMillis()));


            } catch (Exception e) {

                // MainSettingデータのローカル保存失敗
                this.mainSettingDoneFlag = false;

                Log.e("エラー", e.toString());

            } finally {

                this.realm.commitTransaction();

            }

        }

        // setDefaultMainSetting
        if (this.mainSettingDoneFlag == true) {

            // The flag is set only when the read and every row write succeeded.
            this.editor.putBoolean(this.context.getResources().getString(R.string.flag_mainSettingInitilized), true);
            this.editor.commit();

        }
    }


    /**
     * Returns the row with this primary key, and creates it only when it is missing. A table that
     * failed partway on an earlier launch keeps its flag unset and its committed rows, so the next
     * load writes over those rows instead of creating them again.
     */
    private <E extends RealmObject> E findOrCreateObject(Class<E> clazz, String keyName, int key) {
        // The lookup filters on the field named by keyName, while createObject takes the key as
        // the class's primary-key value, so keyName has to name the primary-key field for both
        // branches to refer to the same row. Both calls need the caller's open write transaction.
        E row = this.realm.where(clazz).equalTo(keyName, key).findFirst();
        return row != null ? row : this.realm.createObject(clazz, key);
    }


    /***********************************************************************************************
     * Firebase
     ***********************************************************************************************/
    private void sendFirebaseEvent(final String KEY, final String VALUE) {

        // Every event goes out under the name MainApplication with a single entry, the given key
        // mapped to the given value, such as a table's event key mapped to the OK or NG string.
        String className = "MainApplication";
        Bundle bundle = new Bundle();
        bundle.putString(KEY, VALUE);
        VariableClass.logEvent(className, bundle);
    }


/***********************************************************************************************
 * 20170907以前から保持するVoiceDataの項目を更新
 ***********************************************************************************************/

    private List<List<String>> readFromCSV20170907_voiceData() {

        // Reads the voice-data update CSV: three fields per row, id, home-tap flag and
        // wakeup-random flag, with the same header skip and tokenizer rules as the full voice
        // reader.
        final List<List<String>> voiceListString = new ArrayList<>();
        final AssetManager as = this.context.getResources().getAssets();
        try {

            final InputStream is = as.open(this.context.getResources().getString(R.string.voiceDataCSV20170907_name));
            final InputStreamReader is_reader = new InputStreamReader(is);
            final BufferedReader reader = new BufferedReader(is_reader);

            int i = 0;

            String line = reader.readLine();

            while (line != null) {

                // 初回reader.readLineの場合，項目名の文字列列なので読み飛ばす.
                if (i != 0) {

                    final List<String> lineList = new ArrayList<>();

                    // A comma is the only delimiter, so an empty cell shifts the later values left
                    // and a short row ends the read.
                    final StringTokenizer st = new StringTokenizer(line, ",");

                    final String no = st.nextToken();

                    final String homeTapFlag = st.nextToken();
                    // The third field feeds the same wakeup-random setting that the full load
                    // takes from its eighteenth column.
                    final String alarmRandom = st.nextToken();

                    // List<String>に格納
                    lineList.add(no);
                    lineList.add(homeTapFlag);
                    lineList.add(alarmRandom);

                    // CSVデータリストに加える
                    voiceListString.add(lineList);
                }

                line = reader.readLine();
                i++;
            }
            reader.close();

        } catch (Exception e) {

            // Voiceデータのローカル保存失敗
            this.voiceDataDoneFlag = false;

            sendFirebaseEvent(this.context.getResources().getString(R.string.firebase_mainApplication_setVoiceData), this.context.getResources().getString(R.string.firebase_NG));

            // クラッシュ時のログ
            VariableClass.crashLog("readFromCSV20170907_voiceData");
            VariableClass.crashLogcat(Log.ERROR, this.context.getResources().getString(R.string.firebase_mainApplication_setVoiceData), "readFromCSV20170907_voiceData");
            VariableClass.crashReport(e);

            e.printStackTrace();

            Log.e("エラー", e.toString());
        }

        return voiceListString;
    }


    /**
     * Updates only the home-tap and wakeup-random flags on VoiceData rows that already exist;
     * unlike the full writer it looks rows up directly and never creates one.
     */
    private void setDefaultVoiceData20170907(final List<List<String>> voiceDataList) {
        for (int i = 0; i < voiceDataList.size(); i++) {

            List<String> voiceLine = voiceDataList.get(i);

            this.realm.beginTransaction();

            // When no row has this id, vData is null and the first setter throws
            // NullPointerException; the catch reports it and clears voiceDataDoneFlag, so the
            // marker stays unset and the update runs again on a later launch.
            VoiceData vData = realm.where(VoiceData.class).equalTo("id", Integer.parseInt(voiceLine.get(0))).findFirst();

            boolean voiceFlag = false;

            try {
                voiceFlag = false;
                if (Integer.parseInt(voiceLine.get(1)) == 1) {
                    voiceFlag = true;
                }
                // Flags are true only for the value 1, as in the full voice writer.
                vData.setHomeTapFlag(voiceFlag);

                voiceFlag = false;
                if (Integer.parseInt(voiceLine.get(2)) == 1) {
                    voiceFlag = true;
                }
                vData.setWakeupRandomFlag(voiceFlag);


            } catch (Exception e) {

                // Voiceデータのローカル保存失敗
                this.voiceDataDoneFlag = false;

                sendFirebaseEvent(this.context.getResources().getString(R.string.firebase_mainApplication_setVoiceData), this.context.getResources().getString(R.string.firebase_NG));

                // クラッシュ時のログ
                VariableClass.crashLog("setDefaultVoiceData");
                VariableClass.crashLogcat(Log.ERROR, this.context.getResources().getString(R.string.firebase_mainApplication_setVoiceData), "setDefaultVoiceData");
                VariableClass.crashReport(e);

                e.printStackTrace();

                Log.e("エラー", e.toString());

            } finally {

                // Each row's transaction is committed even after a caught failure, so earlier rows
                // keep their updates.
                realm.commitTransaction();

            }

        }

        // Voiceデータのローカル保存成功
        if (this.voiceDataDoneFlag == true) {

            // Sets the marker to 1 only when the read and every row succeeded. apply writes it
            // asynchronously, and the success event uses its own key, separate from the full voice
            // load.
            this.editor.putInt(this.context.getResources().getString(R.string.shared_preferences_db_update_20170907), 1);
            this.editor.apply();

            sendFirebaseEvent(this.context.getResources().getString(R.string.firebase_mainApplication_setVoiceData20170907), this.context.getResources().getString(R.string.firebase_OK));

        }
    }


}
