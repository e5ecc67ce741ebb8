/*
 * Tests PlayerData's purchase rules directly, without the shop screen. SetPurchase turns a product
 * on or off in PurchaseHistory and locks or unlocks its voices and illustrations: pack n maps to
 * voices 11n and 12n and illustration n+1. CheckPay asks the pay server about the trade id in
 * VariableClass.tradeOutID. ReRefreshPlayerPurchaseData settles the not-OK trade list. Results are
 * read back from Realm, and the asynchronous pay calls are awaited with AppRun.waitFor.
 */
package com.fenridor.Illyaalarm.etc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenridor.Illyaalarm.AppRun;
import com.fenridor.Illyaalarm.R;
import com.fenridor.Illyaalarm.dataModel.ECategory;
import com.fenridor.Illyaalarm.dataModel.IllustData;
import com.fenridor.Illyaalarm.dataModel.MPurchaseObj;
import com.fenridor.Illyaalarm.dataModel.MasterDataManager;
import com.fenridor.Illyaalarm.dataModel.PurchaseHistory;
import com.fenridor.Illyaalarm.dataModel.StampData;
import com.fenridor.Illyaalarm.dataModel.TradeOutItem;
import com.fenridor.Illyaalarm.dataModel.VoiceData;
import com.fenridor.Illyaalarm.startView.MainActivity;

import io.realm.Realm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cnpay.PayServerStandIn;

/** The rules under the shop: PlayerData.SetPurchase, CheckPay, ReRefreshPlayerPurchaseData. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRulesTest {

    @After
    public void stopPayServer() {
        PayServerStandIn.stop();
    }

    @Test
    public void packUnlocksAndRelocksVoicesOfBothCategoriesAndItsIllustration() {
        MainActivity main = AppRun.start();
        // Pack 3 maps to voices 113 and 123 and illustration 4.
        MPurchaseObj pack3 = MasterDataManager.GetPackCategory(3);

        PlayerData.getInst().SetPurchase(main, pack3, true);
        assertTrue(history(main).isIfPack(3));
        assertTrue(voiceUnlocked(main, 113) && voiceUnlocked(main, 123) && illustUnlocked(main, 4));
        // Pack 4's voices and illustration stay locked, so SetPurchase touches only its own pack.
        assertFalse(voiceUnlocked(main, 114) || voiceUnlocked(main, 124) || illustUnlocked(main, 5));

        // Passing false reverses each unlock that the true call made.
        PlayerData.getInst().SetPurchase(main, pack3, false);
        assertFalse(history(main).isIfPack(3));
        assertFalse(voiceUnlocked(main, 113) || voiceUnlocked(main, 123) || illustUnlocked(main, 4));
    }

    @Test
    public void soineUnlocksItsOwnAndAllUnlocksPacksSoineEveryVoiceAndTheirIllustrations() {
        MainActivity main = AppRun.start();

        // Soine unlocks only voice 301 and illustration 10. No pack is marked and pack 1's items
        // stay locked.
        PlayerData.getInst().SetPurchase(main, MasterDataManager.GetCategory(ECategory.soine), true);
        assertTrue(history(main).isSoine());
        assertTrue(voiceUnlocked(main, 301) && illustUnlocked(main, 10));
        assertFalse(history(main).isIfPack(1) || voiceUnlocked(main, 111) || illustUnlocked(main, 2));

        // all marks packs 1 to 8 and unlocks every voice in the table and illustrations 2 to 10.
        // It leaves daydayup unset and illustrations 11 and 12 locked.
        PlayerData.getInst().SetPurchase(main, MasterDataManager.GetCategory(ECategory.all), true);
        for (int i = 1; i <= 8; i++) {
            assertTrue(history(main).isIfPack(i));
        }
        for (VoiceData voice : VariableClass.getRealm(main).where(VoiceData.class).findAll()) {
            assertTrue(voice.isUnlocked());
        }
        for (int illustNo = 2; illustNo <= 10; illustNo++) {
            assertTrue(illustUnlocked(main, illustNo));
        }
        assertFalse(history(main).isDaydayup() || illustUnlocked(main, 11) || illustUnlocked(main, 12));
    }

    @Test
    public void daydayupRelockResetsStampProgressAndRelocksStampRewards() {
        MainActivity main = AppRun.start();
        MPurchaseObj daydayup = MasterDataManager.GetCategory(ECategory.daydayup);
        PlayerData.getInst().SetPurchase(main, daydayup, true);
        assertTrue(history(main).isDaydayup() && voiceUnlocked(main, 401) && illustUnlocked(main, 11));
        // Stamp progress, achievement count and stamp illustrations 12 to 17 are set by hand, as
        // if stamps had been earned.
        Realm realm = VariableClass.getRealm(main);
        realm.beginTransaction();
        StampData stamp = realm.where(StampData.class).findFirst();
        stamp.setProgress(4);
        stamp.setArchivementCount(2);
        for (int illustNo = 12; illustNo <= 17; illustNo++) {
            realm.where(IllustData.class).equalTo("illustNo", illustNo).findFirst().setUnlockFlag(true);
        }
        realm.commitTransaction();

        // Relocking daydayup also sets stamp progress and count back to 0 and locks illustrations
        // 12 to 17 again.
        PlayerData.getInst().SetPurchase(main, daydayup, false);
        assertFalse(history(main).isDaydayup() || voiceUnlocked(main, 401) || illustUnlocked(main, 11));
        assertEquals(0, realm.where(StampData.class).findFirst().getProgress());
        assertEquals(0, realm.where(StampData.class).findFirst().getArchivementCount());
        for (int illustNo = 12; illustNo <= 17; illustNo++) {
            assertFalse(illustUnlocked(main, illustNo));
        }
    }

    @Test
    public void checkPayAnswersOkOnlyForAPaidTradeAndErrForUnpaidUnreadableOrNoReply() throws Exception {
        MainActivity main = AppRun.start();
        PayServerStandIn.start();
        // trade-paid is registered as paid for illya_pack05, so CheckPay answers OK with that
        // product id.
        PayServerStandIn.markPaid("trade-paid", "illya_pack05");

        // checkPay builds each answer as "result message". OK carries the product id. ERR carries
        // pay_err_pay_fail for an unpaid trade, a parse-error text for an unreadable reply, and a
        // server-error text when the server is stopped.
        assertEquals(PlayerData.EActionCheckPay.OK + " illya_pack05", checkPay(main, "trade-paid"));
        assertEquals(PlayerData.EActionCheckPay.ERR + " " + main.getString(R.string.pay_err_pay_fail), checkPay(main, "trade-unpaid"));
        // The next reply is HTML rather than the JSON CheckPay reads, so parsing it fails.
        PayServerStandIn.answerNext("<html>busy</html>");
        assertEquals(PlayerData.EActionCheckPay.ERR + " 数据解析错误", checkPay(main, "trade-paid"));
        PayServerStandIn.stop();
        assertEquals(PlayerData.EActionCheckPay.ERR + " 服务器错误", checkPay(main, "trade-paid"));
    }

    @Test
    public void refreshUnlocksTheConfirmedTradeAndKeepsTheUnpaidOneInTheNotOkList() throws Exception {
        MainActivity main = AppRun.start();
        PayServerStandIn.start();
        // Both trades are queued, but only trade-paid is registered as paid, for illya_pack04.
        PlayerData.getInst().addNotOkTradeList(main, "trade-unpaid");
        PlayerData.getInst().addNotOkTradeList(main, "trade-paid");
        PayServerStandIn.markPaid("trade-paid", "illya_pack04");

        // The refresh runs asynchronously, so the test waits until pack 4 is marked before
        // checking the unlocks and the list.
        PlayerData.getInst().ReRefreshPlayerPurchaseData(main);
        AppRun.waitFor(() -> history(main).isIfPack(4));
        assertTrue(voiceUnlocked(main, 114) && illustUnlocked(main, 5));
        TradeOutItem[] left = PlayerData.getInst().getNotOkTradeList(main);
        assertEquals(1, left.length);
        assertEquals("trade-unpaid", left[0].trade_out_id);
    }

    /** CheckPay for a trade id, waited for: "result message". */
    private static String checkPay(Context context, String tradeOutID) throws Exception {
        // CheckPay reads its trade id from the static VariableClass.tradeOutID, so the id is set
        // before the call.
        VariableClass.tradeOutID = tradeOutID;
        // A one-element array lets the lambda store the callback's answer, and waitFor polls until
        // it is set.
        String[] answer = new String[1];
        PlayerData.getInst().CheckPay(context, (result, msg) -> answer[0] = result + " " + msg);
        AppRun.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    private static PurchaseHistory history(Context context) {
        return VariableClass.getRealm(context).where(PurchaseHistory.class).findFirst();
    }

    private static boolean voiceUnlocked(Context context, int id) {
        return VariableClass.getRealm(context).where(VoiceData.class).equalTo("id", id).findFirst().isUnlocked();
    }

    private static boolean illustUnlocked(Context context, int illustNo) {
        return VariableClass.getRealm(context).where(IllustData.class).equalTo("illustNo", illustNo).findFirst().isUnlockFlag();
    }
}
