/*
 * Checks the app's first and later launches. Each table's Realm row count must equal the number of
 * data lines in its seed CSV asset, the main screen must show three tabs, and user changes must
 * survive restarts. restartApp clears Realm's static STORES map by reflection before launching
 * again, so the next launch reads the store from its file the way a new process would. The
 * 20170907 update and the language switch are both checked across such restarts.
 */
package com.fenridor.Illyaalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenridor.Illyaalarm.dataModel.AlarmSetting;
import com.fenridor.Illyaalarm.dataModel.ECategory;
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
import com.fenridor.Illyaalarm.etc.VariableClass;
import com.fenridor.Illyaalarm.startView.MainActivity;

import io.realm.Realm;
import io.realm.RealmObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * TABLES and CSV_NAMES run in parallel, eleven entries each. Entry i of CSV_NAMES names the
     * seed asset for entry i of TABLES, so the two must change together and in the same order.
     */
    private static final List<Class<? extends RealmObject>> TABLES = Arrays.asList(VoiceData.class, IllustData.class,
            VoiceCategory.class, AlarmSetting.class, PurchaseHistory.class, SoineSetting.class, SoinePattern.class,
            StampData.class, TimerSetting.class, MainSetting.class, MPurchaseObj.class);
    private static final int[] CSV_NAMES = {R.string.voiceDataCSV_name, R.string.illustDataCSV_name,
            R.string.categoryNameCSV_name, R.string.alarmSettingCSV_name, R.string.purchaseHistoryCSV_name,
            R.string.soineSettingCSV_name, R.string.soinePatternCSV_name, R.string.stampDataCSV_name,
            R.string.timerSettingCSV_name, R.string.mainSettingCSV_name, R.string.m_purchaseObj};

    @Test
    public void firstLaunchSeedsEveryTableAndShowsThreeTabs() throws Exception {
        MainActivity main = AppRun.start();
        assertTableRowsEqualCsvRows(main);
        // Eleven shop products: the eight packs plus soine, daydayup and all, the rows shown above
        // the restore row.
        assertEquals(11, rows(main, MPurchaseObj.class));

        TabLayout tabs = main.findViewById(R.id.main_tab);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(3, tabs.getTabCount());
        assertEquals(main.getString(R.string.main_tab_voice), tabs.getTabAt(0).getText());
        assertEquals(main.getString(R.string.main_tab_timer), tabs.getTabAt(1).getText());
        assertEquals(main.getString(R.string.main_tab_setting), tabs.getTabAt(2).getText());
        // all three pages are built and kept
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_viewpager)).getChildCount());
    }

    @Test
    public void laterLaunchesKeepDataAndRunThe20170907UpdateOnce() throws Exception {
        MainActivity main = AppRun.start();
        // The first launch leaves voices 101 to 103 without the wake-up random flag. Only the
        // following launch sets it.
        for (int id = 101; id <= 103; id++) {
            assertFalse(voice(main, id).isWakeupRandomFlag());
        }
        // Home illustration 5 is a user change the restart must keep rather than reseed.
        Realm realm = VariableClass.getRealm(main);
        realm.beginTransaction();
        realm.where(MainSetting.class).findFirst().setHomeIllustNo(5);
        realm.commitTransaction();

        main = restartApp();
        assertTableRowsEqualCsvRows(main);
        assertEquals(5, VariableClass.getRealm(main).where(MainSetting.class).findFirst().getHomeIllustNo());
        for (int id = 101; id <= 103; id++) {
            assertTrue(voice(main, id).isWakeupRandomFlag());
        }
        // The update records itself by storing 1 under shared_preferences_db_update_20170907.
        assertEquals(1, main.getSharedPreferences(main.getString(R.string.sharedPreferences_initilizedFlag),
                Context.MODE_PRIVATE).getInt(main.getString(R.string.shared_preferences_db_update_20170907), 0));

        // Voice 101 is turned off after the update has run. It must stay off through the next
        // restart, which shows the update runs only once.
        realm = VariableClass.getRealm(main);
        realm.beginTransaction();
        voice(main, 101).setWakeupRandomFlag(false);
        realm.commitTransaction();
        main = restartApp();
        assertFalse(voice(main, 101).isWakeupRandomFlag());
        assertTableRowsEqualCsvRows(main);
    }

    @Test
    public void languageChangeRewritesShopRowsFromCsvAndKeepsIsOpen() {
        MainActivity main = AppRun.start();
        // pack01's price and isOpen are changed before the restart, so the reload can show which
        // fields it rewrites and which it keeps.
        MPurchaseObj pack = MasterDataManager.GetCategory(ECategory.pack01);
        assertEquals("ボイスパック1", pack.getName());
        Realm realm = VariableClass.getRealm(main);
        realm.beginTransaction();
        pack.setPrice("¥1");
        pack.setOpen(false);
        realm.commitTransaction();

        // The locale is switched before restarting, so the reload takes the name and price from
        // the zh-rCN CSV while isOpen keeps its stored false.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        restartApp();
        pack = MasterDataManager.GetCategory(ECategory.pack01);
        assertEquals("¥6.00", pack.getPrice());
        assertEquals("语音包1", pack.getName());
        assertFalse(pack.isOpen());
        // This is the same locale flag under which ShopTest's Buy goes through PayActivity.
        assertTrue(MasterDataManager.isPayCn());
    }

    /** A new process: the store is read back from its file, then the launcher starts the app. */
    private static MainActivity restartApp() {
        try {
            // Within one test the JVM and Realm's cached instances persist, so STORES is cleared.
            // A failure to reach the field fails the test rather than letting it check a cached
            // Realm.
            Field stores = Realm.class.getDeclaredField("STORES");
            stores.setAccessible(true);
            ((Map<?, ?>) stores.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return AppRun.start();
    }

    private static void assertTableRowsEqualCsvRows(Context context) throws Exception {
        for (int i = 0; i < TABLES.size(); i++) {
            // Starting at -1 leaves the header line uncounted, and skipping blank lines keeps a
            // trailing newline from adding a row.
            int csvRows = -1; // header
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(context.getString(CSV_NAMES[i])), "UTF-8"));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (!line.isEmpty()) {
                    csvRows++;
                }
            }
            reader.close();
            // The table's simple name is the failure message, so a mismatch names the table.
            assertEquals(TABLES.get(i).getSimpleName(), csvRows, rows(context, TABLES.get(i)));
        }
    }

    private static int rows(Context context, Class<? extends RealmObject> table) {
        return VariableClass.getRealm(context).where(table).findAll().size();
    }

    private static VoiceData voice(Context context, int id) {
        return VariableClass.getRealm(context).where(VoiceData.class).equalTo("id", id).findFirst();
    }
}
