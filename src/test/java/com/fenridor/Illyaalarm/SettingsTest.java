/*
 * Robolectric tests of the settings tab, driven by adapter position. Each test restarts the app
 * and selects tab 2; row() lays the list out so every row is a child, and tap() clicks it.
 * opened() turns a tap into the started activity's name, the link, "route" or "-". The zh-rCN
 * build adds two rows at the top, the phone row at 1, and two at 9 and 10 for translation, so help
 * moves from 8 to 12. Results are read back from Realm's MainSetting, SharedPreferences and
 * PlayerData.
 */
package com.fenridor.Illyaalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.fenridor.Illyaalarm.dataModel.IllustData;
import com.fenridor.Illyaalarm.dataModel.MainSetting;
import com.fenridor.Illyaalarm.dataModel.MasterDataManager;
import com.fenridor.Illyaalarm.dataModel.PurchaseHistory;
import com.fenridor.Illyaalarm.dataModel.VoiceData;
import com.fenridor.Illyaalarm.etc.CommonDialogFragment;
import com.fenridor.Illyaalarm.etc.LoginDialogFragment;
import com.fenridor.Illyaalarm.etc.PlayerData;
import com.fenridor.Illyaalarm.etc.VariableClass;
import com.fenridor.Illyaalarm.startView.MainActivity;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings tab of MainActivity (SettingEtcFragment and SettingEtcAdapter). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Both are set by openSettings and replaced on every restart; row(), tap() and the other
     * helpers read them.
     */
    private MainActivity main;
    private ListView list;

    /**
     * Turning on random wallpaper at row 1 stores the flag, puts a colour filter on row 2's image,
     * greys its title and keeps row 2 from starting the wallpaper picker.
     */
    @Test
    public void randomWallpaperSwitchStoresTheFlagAndGreysAndDisablesTheWallpaperRow() {
        openSettings();
        ((Switch) row(1).findViewById(R.id.custom_listview_content_random_switch_switch)).performClick();
        assertTrue(mainSetting().isRandomTopWallpaper());
        View wallpaper = row(2);
        assertNotNull(((ImageView) wallpaper.findViewById(R.id.custom_listview_illust_content)).getColorFilter());
        assertEquals(ContextCompat.getColor(main, android.R.color.darker_gray),
                ((TextView) wallpaper.findViewById(R.id.custom_listview_illust_title)).getCurrentTextColor());
        tap(2);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * With illustration 2 unlocked, row 2 opens the picker with the current illustration 1 as
     * extra. Picking the second entry finishes the picker, and its result sets homeIllustNo to 2
     * and puts that illustration's thumbnail on row 2.
     */
    @Test
    public void wallpaperRowPicksAnUnlockedIllustrationAndShowsItsThumbnail() {
        openSettings();
        Realm realm = VariableClass.getRealm(main);
        realm.beginTransaction();
        IllustData second = realm.where(IllustData.class).equalTo("illustNo", 2).findFirst();
        second.setUnlockFlag(true);
        realm.commitTransaction();
        tap(2);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingEtcWallpaperSetActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra(main.getString(R.string.intent_selected_illustNo), 0));

        SettingEtcWallpaperSetActivity picker = Robolectric.buildActivity(SettingEtcWallpaperSetActivity.class, started).setup().get();
        ListView illusts = picker.findViewById(R.id.wallpaper_listview);
        assertEquals(2, illusts.getCount());
        illusts.performItemClick(illusts.getChildAt(1), 1, illusts.getAdapter().getItemId(1));
        assertTrue(picker.isFinishing());
        // Robolectric does not carry a result between separately built activities, so the picker's
        // result code and intent are handed to main by hand.
        shadowOf(main).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRun.idle();

        assertEquals(2, mainSetting().getHomeIllustNo());
        Bitmap shown = ((BitmapDrawable) ((ImageView) row(2).findViewById(R.id.custom_listview_illust_content)).getDrawable()).getBitmap();
        byte[] thumbnail = VariableClass.readBytesFromIllustFile(second, true, main);
        assertTrue(shown.sameAs(BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length)));
    }

    /**
     * Item 0 of the route dialog stores route 1 and item 1 stores route 0, and row 4 shows the
     * matching name. Only the alarm choice raises a caution dialog: after the media choice the
     * latest dialog is still the route dialog.
     */
    @Test
    public void volumeRouteDialogStoresTheRouteShowsItAndCautionsOnlyForAlarm() {
        openSettings();
        chooseRoute(0);
        assertEquals(1, VariableClass.getVolumeRoute(main));
        assertEquals(main.getString(R.string.volume_route_alarm), text(row(4), R.id.custom_listview_change_volume_route_content));
        Dialog caution = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_volume_route_alarm_caution_content), text(caution.getWindow().getDecorView(), android.R.id.message));
        caution.dismiss();

        Dialog routeDialog = chooseRoute(1);
        assertEquals(0, VariableClass.getVolumeRoute(main));
        assertEquals(main.getString(R.string.volume_route_media), text(row(4), R.id.custom_listview_change_volume_route_content));
        assertSame(routeDialog, ShadowDialog.getLatestDialog());
    }

    /**
     * Row 6 holds the system voice switch in the default build; two clicks flip the stored flag
     * and flip it back, the row being looked up again before the second click.
     */
    @Test
    public void systemVoiceSwitchStoresTheSetting() {
        openSettings();
        boolean before = mainSetting().isSystemVoice();
        Switch switcher = row(6).findViewById(R.id.custom_listview_content_system_voice_switch_switch);
        assertEquals(before, switcher.isChecked());
        switcher.performClick();
        assertEquals(!before, mainSetting().isSystemVoice());
        ((Switch) row(6).findViewById(R.id.custom_listview_content_system_voice_switch_switch)).performClick();
        assertEquals(before, mainSetting().isSystemVoice());
    }

    /**
     * With no MainSetting stored, rows still draw in alarmDefault, the system voice switch writes
     * nothing and the wallpaper row starts nothing.
     */
    @Test
    public void rowsDrawAndSystemVoiceTogglesWhenNoMainSettingIsStored() {
        // The flag says the table is loaded while the Realm holds no MainSetting.
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.sharedPreferences_initilizedFlag), Context.MODE_PRIVATE).edit()
                .putBoolean(app.getString(R.string.flag_mainSettingInitilized), true).commit();
        openSettings();
        assertNull(mainSetting());
        assertEquals(ContextCompat.getColor(main, R.color.alarmDefault),
                ((TextView) row(2).findViewById(R.id.custom_listview_illust_title)).getCurrentTextColor());
        ((Switch) row(6).findViewById(R.id.custom_listview_content_system_voice_switch_switch)).performClick();
        assertNull(mainSetting());
        tap(2);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Rows 3, 8 and 10 are built by getView with no recycled view, and their switches must come
     * out checked while the observer counts no onChanged call. Binding a row therefore never
     * notifies the adapter. The positions are zh-rCN ones: default rows 1 and 6 plus two, and the
     * translate switch at 10.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void drawingSwitchRowsRestoresTheirStatesWithoutAskingForARedraw() {
        openSettings();
        Realm realm = VariableClass.getRealm(main);
        realm.beginTransaction();
        mainSetting().setRandomTopWallpaper(true);
        realm.commitTransaction();
        VariableClass.setTranslateFlag(main, true);
        final int[] redraws = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        int[] switchIds = {R.id.custom_listview_content_random_switch_switch,
                R.id.custom_listview_content_system_voice_switch_switch, R.id.custom_listview_content_translate_switch_switch};
        int[] positions = {3, 8, 10};
        for (int i = 0; i < positions.length; i++) {
            assertTrue(((Switch) list.getAdapter().getView(positions[i], null, list).findViewById(switchIds[i])).isChecked());
        }
        assertEquals(0, redraws[0]);
    }

    /**
     * Row 9 is the translate header, and its switch at row 10 stores 1 under the translate flag in
     * the main preferences. Help, info and About then sit at 12, 13 and 14, the default 8, 9 and
     * 10 plus four.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void chinaBuildTranslateSwitchStoresTheTimerFlagAndLinksOpenAtShiftedRows() {
        openSettings();
        assertEquals(main.getString(R.string.setting_etc_translate), text(row(9), R.id.custom_listview_header_title));
        ((Switch) row(10).findViewById(R.id.custom_listview_content_translate_switch_switch)).performClick();
        assertEquals(1, main.getSharedPreferences(main.getString(R.string.shared_preferences_main_key), Context.MODE_PRIVATE)
                .getInt(main.getString(R.string.shared_preferences_translate_flag), 0));
        assertEquals(Arrays.asList(main.getString(R.string.link_help), main.getString(R.string.link_info), "AboutActivity"),
                Arrays.asList(opened(12), opened(13), opened(14)));
    }

    /**
     * In the default build rows 8 and 9 open their links with ACTION_VIEW, and row 10 starts
     * AboutActivity, which formats "1.0" into its version text.
     */
    @Test
    public void helpAndInformationOpenTheirLinksAndAboutShowsTheVersion() {
        openSettings();
        tap(8);
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(main.getString(R.string.link_help), help.getDataString());
        tap(9);
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, info.getAction());
        assertEquals(main.getString(R.string.link_info), info.getDataString());
        tap(10);
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals(main.getString(R.string.about_version, "1.0"), text(aboutActivity.getWindow().getDecorView(), R.id.about_version));
    }

    /**
     * Buys pack 1, then binds a phone through the login dialog opened from row 1. A ten-digit
     * number gets a toast and leaves the code button alone. An eleven-digit one starts a countdown
     * on the label and disables the button. A wrong code keeps the dialog open, and "1234" closes
     * it and stores the number. Confirming the logout dialog from row 1 clears pack 1, relocks its
     * voice 111 and resets the phone to 0.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void chinaPhoneRowBindsThroughTheLoginDialogAndLogoutRelocks() throws Exception {
        openSettings();
        PlayerData.getInst().SetPurchase(main, MasterDataManager.GetPackCategory(1), true);
        Dialog login = openLogin();
        View codeButton = login.findViewById(R.id.dialog_code_buttonOK);
        final TextView label = login.findViewById(R.id.dialog_code_button_label);
        requestCode(login, "1381234567");
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.dialog_button_code), label.getText().toString());
        assertTrue(codeButton.isEnabled());
        requestCode(login, "13812345678");
        assertEquals("60秒", label.getText().toString());
        assertFalse(codeButton.isEnabled());
        // The countdown runs on the app's own threads, so waitFor keeps idling and polling until
        // the label shows the next second.
        AppRun.waitFor(() -> "59秒".equals(label.getText().toString()));

        login.findViewById(R.id.dialog_ok_buttonOK).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShowing());
        ((EditText) login.findViewById(R.id.dialog_verificationCode)).setText("1234");
        login.findViewById(R.id.dialog_ok_buttonOK).performClick();
        AppRun.idle();
        assertFalse(login.isShowing());
        assertEquals(13812345678L, PlayerData.getInst().getPhone(main));
        assertEquals(main.getString(R.string.player_data_cur_phone) + "13812345678", text(row(1), R.id.custom_listview_link_title));

        row(1).findViewById(R.id.custom_listview_link_title).performClick();
        AppRun.idle();
        ((AlertDialog) fragment(CommonDialogFragment.class).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertFalse(VariableClass.getRealm(main).where(PurchaseHistory.class).findFirst().isIfPack(1));
        // Voice 111 belongs to pack 1: album page p lists 110 + p and 120 + p.
        assertFalse(VariableClass.getRealm(main).where(VoiceData.class).equalTo("id", 111).findFirst().isUnlocked());
        assertEquals(0, PlayerData.getInst().getPhone(main));
        assertEquals(main.getString(R.string.player_data_click_phone), text(row(1), R.id.custom_listview_link_title));
    }

    /**
     * Before each number the label is cleared and toasts are reset, so a number counts as accepted
     * only if it sets the label to the 60 text itself. An accepted number must show no toast and a
     * rejected one exactly one. The bad list holds an empty string, other prefixes, ten digits, a
     * letter and a comma.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void loginDialogAsksForACodeOnlyForElevenDigitMainlandMobileNumbers() {
        openSettings();
        Dialog login = openLogin();
        TextView label = login.findViewById(R.id.dialog_code_button_label);
        List<String> good = Arrays.asList("13012345678", "14912345678", "15312345678", "15512345678",
                "16012345678", "17912345678", "18012345678", "18512345678", "18912345678");
        List<String> bad = Arrays.asList("", "12012345678", "15412345678", "18112345678", "18412345678",
                "19012345678", "1381234567", "1381234567a", "23812345678", "18,12345678");
        List<String> all = new ArrayList<>(good);
        all.addAll(bad);
        for (String number : all) {
            ShadowToast.reset();
            label.setText("");
            requestCode(login, number);
            boolean accepted = "60秒".equals(label.getText().toString());
            assertEquals(number, good.contains(number), accepted);
            assertEquals(number, accepted ? 0 : 1, ShadowToast.shownToastCount());
        }
        login.findViewById(R.id.dialog_cancel_buttonCancel).performClick();
    }

    /**
     * The zh-rCN build inserts two rows at 0 and then two at 9 of the shifted list, turning 12
     * rows into 16. Detaching and attaching the settings fragment rebuilds its view, so the list
     * is found again before the same check.
     */
    @Test
    public void clickableRowsSitAtTheirPositionsWithAndWithoutTranslateAndPhoneRows() {
        openSettings();
        String help = main.getString(R.string.link_help);
        String info = main.getString(R.string.link_info);
        List<String> rows = new ArrayList<>(Arrays.asList("-", "-", "SettingEtcWallpaperSetActivity", "-", "route",
                "-", "-", "-", help, info, "AboutActivity", "-"));
        assertEquals(rows, openedByEveryRow());

        // Changes the configuration for the rest of the test; the next openSettings restarts the
        // app under it.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        openSettings();
        rows.addAll(0, Arrays.asList("-", "-"));
        rows.addAll(9, Arrays.asList("-", "-"));
        assertEquals(rows, openedByEveryRow());

        // The pager rebuilds a page by detaching and attaching its fragment; the rows stay put.
        Fragment settings = fragment(SettingEtcFragment.class);
        main.getSupportFragmentManager().beginTransaction().detach(settings).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(settings).commitNow();
        list = main.findViewById(R.id.setting_etc_listview);
        assertEquals(rows, openedByEveryRow());
    }

    /** The app's own start, then the settings tab (page 2). */
    private void openSettings() {
        main = AppRun.start();
        ((TabLayout) main.findViewById(R.id.main_tab)).getTabAt(2).select();
        AppRun.idle();
        list = main.findViewById(R.id.setting_etc_listview);
    }

    /** Lays the whole list out (taller than the screen, so every row is attached) and returns one row. */
    private View row(int position) {
        AppRun.idle();
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(5000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        AppRun.idle();
        // Subtracting the first visible position turns the adapter position into a child index.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void tap(int position) {
        // The row view and its adapter item id are passed as a real click would pass them.
        list.performItemClick(row(position), position, list.getAdapter().getItemId(position));
        AppRun.idle();
    }

    /** Taps a row: the started activity's class or link, "route" for VolumeRouteDialog, "-" for nothing. */
    private String opened(int position) {
        tap(position);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The route dialog is a fragment tagged "route"; it is checked before the intent and
        // dismissed, so the next row's tap starts without it.
        DialogFragment route = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("route");
        if (route != null) {
            route.dismiss();
            AppRun.idle();
            return "route";
        }
        if (next == null) {
            return "-";
        }
        // A component intent gives its simple class name, the regex stripping everything up to the
        // last dot ("x.y.AboutActivity" gives "AboutActivity"); a link intent gives its data
        // string.
        return next.getComponent() != null ? next.getComponent().getClassName().replaceAll(".*\\.", "") : next.getDataString();
    }

    private List<String> openedByEveryRow() {
        List<String> opened = new ArrayList<>();
        // getNextStartedActivity removes each intent as it is read, so every entry reflects only
        // its own row's tap.
        for (int i = 0; i < list.getCount(); i++) {
            opened.add(opened(i));
        }
        return opened;
    }

    private Dialog chooseRoute(int which) {
        // Row 4 is the volume route row; the dialog's list item is clicked with a null view and
        // with which as both position and id.
        tap(4);
        AlertDialog dialog = (AlertDialog) fragment(VolumeRouteDialog.class).getDialog();
        dialog.getListView().performItemClick(null, which, which);
        AppRun.idle();
        return dialog;
    }

    /** Taps the China build's phone row while no phone is bound. */
    private Dialog openLogin() {
        // Clicks the title view of row 1 directly rather than the list item.
        row(1).findViewById(R.id.custom_listview_link_title).performClick();
        AppRun.idle();
        return fragment(LoginDialogFragment.class).getDialog();
    }

    private void requestCode(Dialog login, String number) {
        ((EditText) login.findViewById(R.id.dialog_phone)).setText(number);
        login.findViewById(R.id.dialog_code_buttonOK).performClick();
        AppRun.idle();
    }

    /**
     * Returns the first attached fragment of the given type, failing the test when there is none.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Null when no MainSetting is stored, which the test without one relies on.
     */
    private MainSetting mainSetting() {
        return VariableClass.getRealm(main).where(MainSetting.class).findFirst();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
