/*
 * Tests three data rules. ZUtils.ParseCsv maps CSV columns onto model fields by header name.
 * LoadSettingAsyncTask keeps a per-table initialized flag unset when a seed row fails. PlayerData
 * keeps a not-OK trade list in shared preferences as comma-separated entries. The loader's private
 * steps are reached by reflection and run on the Robolectric application context, without
 * launching an activity.
 */
package com.fenridor.Illyaalarm.etc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.fenridor.Illyaalarm.AppRun;
import com.fenridor.Illyaalarm.R;
import com.fenridor.Illyaalarm.dataModel.AlarmSetting;
import com.fenridor.Illyaalarm.dataModel.MPurchaseObj;
import com.fenridor.Illyaalarm.dataModel.TimerSetting;
import com.fenridor.Illyaalarm.dataModel.TradeOutItem;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    @Test
    public void parseCsvSetsFieldsNamedByTheHeader() throws Exception {
        // The header order differs from the field order because columns map by name. An empty
        // column gives "", and the boolean isOpen takes 1 or true as true and 0 as false.
        List<MPurchaseObj> shop = ZUtils.ParseCsv(MPurchaseObj.class,
                "packIndex,id,isOpen,name,price\n3,pack03,1,,¥360\n0,all,true,全部,¥2400\n1,pack01,0,a,b");
        assertEquals(3, shop.size());
        assertEquals(3, shop.get(0).getPackIndex());
        assertEquals("pack03", shop.get(0).getId());
        assertTrue(shop.get(0).isOpen());
        assertEquals("", shop.get(0).getName());
        assertEquals("¥360", shop.get(0).getPrice());
        assertTrue(shop.get(1).isOpen());
        assertFalse(shop.get(2).isOpen());

        // Long and float columns are parsed as well. The 13-digit value would not fit in an int,
        // yet it must reach endUnixTime whole.
        assertEquals(1504742400123L,
                ZUtils.ParseCsv(TimerSetting.class, "endUnixTime\n1504742400123").get(0).getEndUnixTime());
        assertEquals(0.5f, ZUtils.ParseCsv(AlarmSetting.class, "volume\n0.5").get(0).getVolume(), 0f);
        try {
            // "one" cannot be read into the int packIndex column, so ParseCsv throws
            // NumberFormatException instead of skipping the row.
            ZUtils.ParseCsv(MPurchaseObj.class, "id,packIndex\npack01,one");
            fail("a bad number must throw");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void csvRowWithBadNumberLeavesTheTableFlagUnsetUntilALoadOverItsRowsSucceeds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences flags = app.getSharedPreferences(
                app.getString(R.string.sharedPreferences_initilizedFlag), Context.MODE_PRIVATE);
        String timerFlag = app.getString(R.string.flag_timerSettingInitilized);

        // "ten" cannot be read as leftTime, so the load fails and the timer flag stays false.
        seedTimerSetting(app, "1", "ten");
        assertFalse(flags.getBoolean(timerFlag, false));
        // The next load writes over the row the failed one left behind.
        seedTimerSetting(app, "1", "10");
        assertTrue(flags.getBoolean(timerFlag, false));
        // Timer voice 1 comes from the fourth column of the row, 101.
        assertEquals(101, VariableClass.getRealm(app).where(TimerSetting.class).equalTo("id", 1).findFirst().getTimerVoice1No());
    }

    /** Runs the loader's own setDefaultTimerSetting on one row (id, endUnixTime, leftTime, voices, random). */
    private static void seedTimerSetting(Application app, String id, String leftTime) throws Exception {
        // The private steps run in this order: initialSetting first, then setDefaultTimerSetting
        // with a single row whose endUnixTime and random columns are "0".
        LoadSettingAsyncTask task = new LoadSettingAsyncTask(app, app, null);
        Method initialSetting = LoadSettingAsyncTask.class.getDeclaredMethod("initialSetting");
        initialSetting.setAccessible(true);
        initialSetting.invoke(task);
        Method setDefault = LoadSettingAsyncTask.class.getDeclaredMethod("setDefaultTimerSetting", List.class);
        setDefault.setAccessible(true);
        setDefault.invoke(task, Collections.singletonList(Arrays.asList(id, "0", leftTime, "101", "102", "103", "0")));
    }

    @Test
    public void notOkTradeListAddReadAndRemove() {
        // After the reset, an empty trade list is reported by getNotOkTradeList as null, not as an
        // empty array.
        AppRun.reset();
        Application app = RuntimeEnvironment.getApplication();
        PlayerData player = PlayerData.getInst();
        assertNull(player.getNotOkTradeList(app));

        player.addNotOkTradeList(app, "trade-A-1504742400");
        player.addNotOkTradeList(app, "trade-B-1504742401");
        TradeOutItem[] trades = player.getNotOkTradeList(app);
        assertEquals(2, trades.length);
        assertEquals("trade-A-1504742400", trades[0].trade_out_id);
        assertEquals("trade-B-1504742401", trades[1].trade_out_id);
        // Each newly added trade starts with a retry count of 5.
        assertEquals(5, trades[1].reTryCount);

        player.removeNotOkTradeList(app, "trade-A-1504742400");
        // After a removal, the remaining entries are stored as id,retryCount. Removing the last
        // one brings the list back to null.
        assertEquals("trade-B-1504742401,5", app.getSharedPreferences(app.getString(R.string.player_data),
                Context.MODE_PRIVATE).getString(app.getString(R.string.player_data_trade_out_notOK), ""));
        trades = player.getNotOkTradeList(app);
        assertEquals(1, trades.length);
        assertEquals("trade-B-1504742401", trades[0].trade_out_id);
        assertEquals(5, trades[0].reTryCount);

        player.removeNotOkTradeList(app, "trade-B-1504742401");
        assertNull(player.getNotOkTradeList(app));
    }
}
