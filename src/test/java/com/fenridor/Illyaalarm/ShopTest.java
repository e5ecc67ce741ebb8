/*
 * Drives the shop screen end to end under Robolectric. Each test reaches ShopActivity the way a
 * user does: from the voice album's locked pack, through the locked dialog's OK button. It then
 * checks the list, the detail dialog, purchases and restores. The helpers chain together: openShop
 * builds the activity, tap clicks a row, and openDetail taps a row and returns its dialog.
 * Purchase and unlock results are read back from the Realm records and from the player_data shared
 * preferences, so the assertions see what the app stored, not only what it showed.
 */
package com.fenridor.Illyaalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.fenridor.Illyaalarm.dataModel.IllustData;
import com.fenridor.Illyaalarm.dataModel.PurchaseHistory;
import com.fenridor.Illyaalarm.dataModel.VoiceData;
import com.fenridor.Illyaalarm.etc.CommonDialogFragment;
import com.fenridor.Illyaalarm.etc.LoginDialogFragment;
import com.fenridor.Illyaalarm.etc.PlayerData;
import com.fenridor.Illyaalarm.etc.ShopDetailDialogFragment;
import com.fenridor.Illyaalarm.etc.VariableClass;
import com.fenridor.Illyaalarm.pay.PayActivity;
import com.fenridor.Illyaalarm.startView.MainActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cnpay.PayServerStandIn;

/** The shop's jobs: from the album's locked pack 1, OK, into ShopActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Position of the restore row. There are twelve rows: 0 to 7 are the voice packs, 8 to 10 are
     * the three other products, and 11 is the last row.
     */
    private static final int RESTORE_ROW = 11;

    /**
     * Runs after every test, whether or not that test started PayServerStandIn.
     */
    @After
    public void tearDown() {
        PayServerStandIn.stop();
    }

    @Test
    public void shopOpensWithWallpaperTitleRowsAndGreeting() throws Exception {
        ShopActivity shop = openShop(AppRun.start());
        assertTrue(shop.findViewById(R.id.shopBackground).getBackground() instanceof BitmapDrawable);
        assertEquals(shop.getString(R.string.header_title_shop), text(shop.findViewById(R.id.commonHeader), R.id.common_header_title));
        // Twelve rows in all: eight voice packs, three more products and the restore row.
        assertEquals(12, list(shop).getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            assertEquals("ボイスパック" + (i + 1), text(row(shop, i), R.id.custom_listview_shop_name));
        }
        assertEquals("添い寝", text(row(shop, 8), R.id.custom_listview_shop_name));
        assertEquals("デイデイアップ", text(row(shop, 9), R.id.custom_listview_shop_name));
        assertEquals("まとめ買い", text(row(shop, 10), R.id.custom_listview_shop_name));
        assertEquals(shop.getString(R.string.shop_restore), text(row(shop, RESTORE_ROW), R.id.custom_listview_shop_name));

        // The greeting is checked only after the main looper has been advanced 300 ms. Its data
        // source must be the voice whose id is the system_voice_shop integer resource.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(AppRun.player().isPlaying());
        assertEquals(AppRun.voiceSource(shop.getResources().getInteger(R.integer.system_voice_shop)), shadowOf(AppRun.player()).getDataSource());
    }

    @Test
    public void detailDialogShowsProductPlaysSampleAndClosesByButtonAndBackKey() throws Exception {
        ShopActivity shop = openShop(AppRun.start());
        ShopDetailDialogFragment detail = openDetail(shop, 0);
        // Row 0 is pack 1, so its detail dialog shows the shop_pack01 drawable together with pack
        // 1's title, description and ¥360 price.
        ImageView image = detail.getDialog().findViewById(R.id.dialog_shop_detail_sample_illust);
        assertEquals(R.drawable.shop_pack01, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("ボイスパック1", text(detail.getDialog(), R.id.dialog_shop_detail_title_text));
        assertEquals("ボイス2つとイラスト1枚のセットです。", text(detail.getDialog(), R.id.dialog_shop_detail_message_text));
        assertEquals("¥360", text(detail.getDialog(), R.id.dialog_shop_detail_price_text));

        detail.getDialog().findViewById(R.id.dialog_shop_detail_sample_play).performClick();
        assertTrue(AppRun.player().isPlaying());
        DataSource sample = shadowOf(AppRun.player()).getDataSource();
        // The sample may be either of pack 1's two voices, 111 or 121, so both are accepted.
        assertTrue(sample.equals(AppRun.voiceSource(111)) || sample.equals(AppRun.voiceSource(121)));
        detail.getDialog().findViewById(R.id.dialog_shop_detail_close).performClick();
        AppRun.idle();
        assertFalse(detail.isAdded());
        // Closing the dialog must release the player completely, so AppRun.player() is null rather
        // than merely stopped.
        assertNull(AppRun.player());

        // Second round: the back key, pressed while the sample plays, must give the same teardown
        // as the close button.
        detail = openDetail(shop, 0);
        detail.getDialog().findViewById(R.id.dialog_shop_detail_sample_play).performClick();
        detail.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppRun.idle();
        assertFalse(detail.isAdded());
        assertNull(AppRun.player());
    }

    @Test
    public void googlePlayShowsStorePricesFailsToBuyAndRestoresOwnedPack() throws Exception {
        MainActivity main = AppRun.start();
        // Robolectric routes a bindService for this billing intent to BillingServiceStandIn's
        // binder. It is registered before openShop because row 0 already shows the ¥123 price set
        // here right after the shop opens.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), BillingServiceStandIn.binder());
        BillingServiceStandIn.setPrice("illya_pack01", "¥123");
        ShopActivity shop = openShop(main);
        assertEquals("¥123", text(row(shop, 0), R.id.custom_listview_shop_price));

        // Buying fails in this setup: the test expects a dialog message starting with
        // shop_error_message, and pack 1 stays locked.
        openDetail(shop, 0).getDialog().findViewById(R.id.dialog_shop_detail_button_buy).performClick();
        AppRun.idle();
        assertTrue(lastDialogMessage(shop).startsWith(shop.getString(R.string.shop_error_message)));
        assertFalse(history(shop).isIfPack(1));

        // Restoring with nothing owned reports shop_restored_none and changes no history.
        tap(shop, RESTORE_ROW);
        assertEquals(shop.getString(R.string.shop_restored_none), lastDialogMessage(shop));
        assertFalse(history(shop).isIfPack(1));

        // Once illya_pack01 is owned, restore marks pack 1, unlocks voices 111 and 121 and
        // illustration 2, and row 0 shows shop_bought in place of a price.
        BillingServiceStandIn.own("illya_pack01");
        tap(shop, RESTORE_ROW);
        assertEquals(shop.getString(R.string.shop_restored), lastDialogMessage(shop));
        assertTrue(history(shop).isIfPack(1));
        assertTrue(voiceUnlocked(shop, 111) && voiceUnlocked(shop, 121));
        assertTrue(VariableClass.getRealm(shop).where(IllustData.class).equalTo("illustNo", 2).findFirst().isUnlockFlag());
        assertEquals(shop.getString(R.string.shop_bought), text(row(shop, 0), R.id.custom_listview_shop_price));
    }

    /**
     * Under the zh-rCN locale, Buy starts PayActivity for a result, which payForPack01 asserts.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void chinaPaysThroughPayActivityAndRestoresPaidTradesForABoundPhone() throws Exception {
        PayServerStandIn.start();
        ShopActivity shop = openShop(AppRun.start());

        // The first payment gets no paid answer, so PayActivity toasts the failure and the trade
        // id stays in the not-OK list.
        payForPack01(shop);
        // Saved now because the next payment replaces VariableClass.tradeOutID.
        String unpaid = VariableClass.tradeOutID;
        assertEquals("付款失败", ShadowToast.getTextOfLatestToast());
        assertFalse(history(shop).isIfPack(1));
        // Entries are stored as id,retryCount, so the trailing comma matches this exact id and not
        // a longer id that begins with it.
        assertTrue(notOkTrades(shop).contains(unpaid + ","));

        // the trade id is made inside PayActivity just before it asks, so the server's next answer is set
        PayServerStandIn.answerNext("{\"productID\":\"illya_pack01\"}");
        payForPack01(shop);
        assertTrue(history(shop).isIfPack(1));
        // The paid trade leaves no not-OK entry, while the earlier unpaid one is still listed.
        assertFalse(notOkTrades(shop).contains(VariableClass.tradeOutID + ","));
        assertTrue(notOkTrades(shop).contains(unpaid + ","));

        // With no phone bound, restore shows the login dialog instead.
        tap(shop, RESTORE_ROW);
        assertNotNull(last(shop, LoginDialogFragment.class));

        // With a phone bound, restore rechecks the not-OK list. trade-pack02 is marked paid for
        // illya_pack02, so pack 2 is unlocked and the trade is removed. This happens
        // asynchronously, hence the waitFor.
        PlayerData.getInst().setPhone(shop, 13800138000L);
        PlayerData.getInst().addNotOkTradeList(shop, "trade-pack02");
        PayServerStandIn.markPaid("trade-pack02", "illya_pack02");
        tap(shop, RESTORE_ROW);
        AppRun.waitFor(() -> history(shop).isIfPack(2));
        assertFalse(notOkTrades(shop).contains("trade-pack02,"));
    }

    @Test
    public void headerBackSetsResultAndClosesShop() {
        ShopActivity shop = openShop(AppRun.start());
        shop.findViewById(R.id.common_header_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
        // The result intent must carry a string extra whose key is SHOP_RESULT_CODE written as
        // text.
        assertNotNull(shadowOf(shop).getResultIntent().getStringExtra(String.valueOf(ShopActivity.SHOP_RESULT_CODE)));
        assertTrue(shop.isFinishing());
    }

    /** Album, swipe to locked pack 1, OK in the locked dialog, then the ShopActivity it starts. */
    private static ShopActivity openShop(MainActivity main) {
        // Page 1 of the album's ViewPager is pack 1, which is still locked after AppRun.start, so
        // selecting it shows the CommonDialogFragment whose OK starts the shop.
        last(main, VoiceAlbumFragment.class).viewPager.setCurrentItem(1);
        AppRun.idle();
        ((AlertDialog) last(main, CommonDialogFragment.class).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        // Robolectric only records the started intent. The shop is built from that intent and
        // taken through setup, so its lifecycle runs up to resumed.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppRun.idle();
        return shop;
    }

    /** Buy button of pack 1's detail, PayActivity run to its end, its result handed back to the shop. */
    private static void payForPack01(ShopActivity shop) throws Exception {
        openDetail(shop, 0).getDialog().findViewById(R.id.dialog_shop_detail_button_buy).performClick();
        ShadowActivity.IntentForResult started = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), started.intent.getComponent().getClassName());
        // PayActivity is built from the very intent the shop started, and the test waits until it
        // finishes on its own. Its result code and intent are then handed to the shop through
        // receiveResult, which calls the shop's onActivityResult.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
        AppRun.waitFor(() -> pay.isFinishing());
        shadowOf(shop).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        AppRun.idle();
    }

    private static ShopDetailDialogFragment openDetail(ShopActivity shop, int position) {
        tap(shop, position);
        return last(shop, ShopDetailDialogFragment.class);
    }

    private static void tap(ShopActivity shop, int position) {
        row(shop, position).performClick();
        AppRun.idle();
    }

    private static ListView list(ShopActivity shop) {
        return shop.findViewById(R.id.shop_listview);
    }

    private static View row(ShopActivity shop, int position) {
        // Builds a fresh view for the position with no view to reuse, so any row can be read,
        // including rows the ListView has not laid out.
        return list(shop).getAdapter().getView(position, null, list(shop));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Returns the instance of the given type that comes last in the fragment manager's list, or
     * null if there is none. Looping over the whole list lets a later dialog win over an earlier
     * one.
     */
    private static <T extends Fragment> T last(FragmentActivity activity, Class<T> cls) {
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                found = cls.cast(f);
            }
        }
        return found;
    }

    private static String lastDialogMessage(ShopActivity shop) {
        // Reads the standard AlertDialog message view of that last CommonDialogFragment.
        return text(last(shop, CommonDialogFragment.class).getDialog(), android.R.id.message);
    }

    private static PurchaseHistory history(Context context) {
        // Reads the first PurchaseHistory record, which the tests treat as the single record of
        // what was bought.
        return VariableClass.getRealm(context).where(PurchaseHistory.class).findFirst();
    }

    private static boolean voiceUnlocked(Context context, int id) {
        return VariableClass.getRealm(context).where(VoiceData.class).equalTo("id", id).findFirst().isUnlocked();
    }

    private static String notOkTrades(Context context) {
        // Raw not-OK trade string from player_data, or "" if nothing was ever stored.
        return context.getSharedPreferences(context.getString(R.string.player_data), Context.MODE_PRIVATE)
                .getString(context.getString(R.string.player_data_trade_out_notOK), "");
    }
}
