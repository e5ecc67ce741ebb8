/*
 * Robolectric tests of the main activity's first two pages: the voice album, whose tabs and pages
 * depend on which packs are bought, and the timer voice list. Each test starts the app through
 * AppRun, and a purchase changed with PlayerData is followed by a fresh start. Album tests swipe
 * the ViewPager and idle the main looper. They then inspect the page's ListView, the lock dialog
 * held by CommonDialogFragment and the MediaPlayer inside VoicePlayer. Timer tests click the
 * random switch and compare the stored TimerSetting with the row colours.
 */
package com.fenridor.Illyaalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.fenridor.Illyaalarm.dataModel.MPurchaseObj;
import com.fenridor.Illyaalarm.dataModel.MainSetting;
import com.fenridor.Illyaalarm.dataModel.MasterDataManager;
import com.fenridor.Illyaalarm.dataModel.TimerSetting;
import com.fenridor.Illyaalarm.dataModel.VoiceData;
import com.fenridor.Illyaalarm.etc.CommonDialogFragment;
import com.fenridor.Illyaalarm.etc.PlayerData;
import com.fenridor.Illyaalarm.etc.VariableClass;
import com.fenridor.Illyaalarm.etc.VoicePlayer;
import com.fenridor.Illyaalarm.startView.MainActivity;

import io.realm.Realm;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The voice album (MainActivity's page 0) and the timer voices (page 1). */
@RunWith(RobolectricTestRunner.class)
public class AlbumTimerTest {
    /**
     * View ids for timer rows 1 to 3, indexed by row minus one, because each row layout gives its
     * title, script and translation views their own ids; row 0 holds the random switch and has no
     * entry here.
     */
    private static final int[] TITLES = {R.id.custom_listview_timer_voice_title,
            R.id.custom_listview_timer_voice_title2, R.id.custom_listview_timer_voice_title3};
    private static final int[] SCRIPTS = {R.id.custom_listview_timer_voice_script,
            R.id.custom_listview_timer_voice_script2, R.id.custom_listview_voice_content3};
    private static final int[] TRANSLATIONS = {R.id.custom_listview_timer_voice_script_translate,
            R.id.custom_listview_timer_voice_script_translate2, R.id.custom_listview_timer_voice_script_translate3};

    /**
     * Before any purchase, tab 2 is locked. Once pack 2 is bought and the app restarted, tab 2 is
     * a plain tab with the pack name while tab 1 stays locked. Page 2 then lists voices 112 and
     * 122, and clicking its second row plays 122 and makes it the selected voice.
     */
    @Test
    public void albumTabsShowLockOrNameAndAnUnlockedVoicePlays() throws IOException {
        MainActivity main = AppRun.start();
        TabLayout tabs = tabs(album(main));
        assertEquals(9, tabs.getTabCount());
        assertEquals(main.getString(R.string.tab_default_voice), tabs.getTabAt(0).getText());
        assertLocked(tabs, 2);

        PlayerData.getInst().SetPurchase(main, MasterDataManager.GetPackCategory(2), true);
        main = AppRun.start(); // the album reads PurchaseHistory when its view is built
        VoiceAlbumFragment album = album(main);
        tabs = tabs(album);
        // A locked tab carries a custom TextView with a lock icon, so a null custom view means the
        // tab was built as a plain, unlocked one.
        assertNull(tabs.getTabAt(2).getCustomView());
        assertEquals(MasterDataManager.GetPackCategory(2).getName(), tabs.getTabAt(2).getText());
        assertLocked(tabs, 1);

        ListView page = page(album, 2);
        assertNull("a bought pack asks nothing", lockedDialog(main));
        assertEquals("112 122", voiceIds(page));
        // Each row of an album page is itself a TextView holding the voice name; row 1 here is
        // voice 122.
        assertEquals(voice(main, 122).getName(), ((TextView) page.getChildAt(1)).getText().toString());
        page.performItemClick(page.getChildAt(1), 1, 0);
        assertPlaying(122);
        assertEquals(122, VoiceAlbumFragment.getSelectedVoiceID());
    }

    /**
     * Swiping to a locked page opens the lock dialog, and every way out (negative button, positive
     * button, back key) puts the pager back on page 0. Only the positive button starts
     * ShopActivity, and the shop voice plays only while the system voice flag is on.
     */
    @Test
    public void lockedPackAsksForTheShopAndEveryAnswerReturnsToTabZero() throws IOException {
        MainActivity main = AppRun.start();
        VoiceAlbumFragment album = album(main);

        // Written before the swipe, since the swipe is what raises the dialog and the voice.
        setSystemVoice(main, false);
        album.viewPager.setCurrentItem(1);
        AppRun.idle();
        AlertDialog dialog = lockedDialog(main);
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.dialog_locked_content),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull("system voice off: to_shop_voice stays silent", AppRun.player());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idle();
        assertEquals(0, album.viewPager.getCurrentItem());

        setSystemVoice(main, true);
        album.viewPager.setCurrentItem(2);
        assertPlaying(main.getResources().getInteger(R.integer.to_shop_voice)); // before idling: the clock runs on past its 200 ms
        AppRun.idle();
        lockedDialog(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        // Reads the intent queued on the activity's shadow by the positive button.
        assertEquals(ShopActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, album.viewPager.getCurrentItem());

        album.viewPager.setCurrentItem(3);
        AppRun.idle();
        lockedDialog(main).cancel(); // back key
        AppRun.idle();
        assertNull(lockedDialog(main));
        assertEquals(0, album.viewPager.getCurrentItem());
    }

    /**
     * Row 0 holds the random switch, and rows 1 to 3 show voices 101 to 103. Turning the switch on
     * stores isRandomVoice and greys those rows, and after notifyDataSetChanged rebuilds the rows
     * the switch is still checked. A second click clears the flag and restores alarmDefault.
     */
    @Test
    public void timerSwitchStoresRandomVoiceGreysTheVoiceRowsAndSurvivesARebuild() {
        MainActivity main = AppRun.start();
        ListView list = timerList(main);
        Switch random = list.getChildAt(0).findViewById(R.id.custom_listview_timer_random_switch);
        assertFalse(random.isChecked());
        for (int row = 1; row <= 3; row++) {
            TextView script = list.getChildAt(row).findViewById(SCRIPTS[row - 1]);
            // Row r shows voice 100 + r, so row 1 shows the script of voice 101.
            assertEquals(voice(main, 100 + row).getScript(), script.getText().toString());
            assertEquals(color(main, R.color.alarmDefault), script.getCurrentTextColor());
        }

        random.performClick();
        assertTrue(timerSetting(main).isRandomVoice());
        assertVoiceRowsColour(list, color(main, android.R.color.darker_gray));

        // the list builds its rows again: the switch and the grey rows follow the stored value
        ((TimerAdapter) list.getAdapter()).notifyDataSetChanged();
        AppRun.idle();
        // Looked up again because the rebuilt row may be a new view.
        random = list.getChildAt(0).findViewById(R.id.custom_listview_timer_random_switch);
        assertTrue(random.isChecked());
        assertVoiceRowsColour(list, color(main, android.R.color.darker_gray));

        random.performClick();
        assertFalse(timerSetting(main).isRandomVoice());
        assertVoiceRowsColour(list, color(main, R.color.alarmDefault));
    }

    /**
     * In the zh-rCN build with the translate flag on, each voice row shows the script in its
     * script view and the Japanese line in its translation view.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void chinaBuildTimerRowsAddTheJapaneseLineWhenTranslating() {
        VariableClass.setTranslateFlag(RuntimeEnvironment.getApplication(), true);
        MainActivity main = AppRun.start();
        ListView list = timerList(main);
        for (int row = 1; row <= 3; row++) {
            VoiceData voice = voice(main, 100 + row);
            View view = list.getChildAt(row);
            assertEquals(voice.getScript(), ((TextView) view.findViewById(SCRIPTS[row - 1])).getText().toString());
            // If script and Japanese line were equal, a row showing the same text twice would
            // still pass the two checks around this one.
            assertNotEquals(voice.getJp(), voice.getScript());
            assertEquals(voice.getJp(), ((TextView) view.findViewById(TRANSLATIONS[row - 1])).getText().toString());
        }
    }

    /**
     * Buying pack 5 and then clearing it leaves tab 5 locked after a restart. Page p lists 110 + p
     * and 120 + p, so page 3 gives "113 123". Clicking a voice on the relocked page starts no
     * player and keeps the earlier selected voice.
     */
    @Test
    public void pagesListTheirCategoriesAndARelockedPackIsLockedAgain() {
        MainActivity main = AppRun.start();
        MPurchaseObj pack5 = MasterDataManager.GetPackCategory(5);
        PlayerData.getInst().SetPurchase(main, pack5, true);
        PlayerData.getInst().SetPurchase(main, pack5, false);
        main = AppRun.start();
        VoiceAlbumFragment album = album(main);
        assertLocked(tabs(album), 5);

        assertEquals("default category only", "101 102 103", voiceIds(page(album, 0)));
        for (int p = 1; p <= 8; p++) {
            assertEquals("voiceCategoryID and voiceCategoryIDPlus", (110 + p) + " " + (120 + p), voiceIds(page(album, p)));
        }

        // Stops whatever the page loop left playing, so the player() check after the click sees
        // only what that click starts.
        VoicePlayer.newInstance(main).stopAllVoices(VoicePlayer.PlayModeType.ALL);
        int selected = VoiceAlbumFragment.getSelectedVoiceID();
        ListView relocked = page(album, 5);
        relocked.performItemClick(relocked.getChildAt(0), 0, 0);
        assertNull("a locked voice plays nothing", AppRun.player());
        assertEquals(selected, VoiceAlbumFragment.getSelectedVoiceID());
    }

    /**
     * Takes the first fragment the activity's FragmentManager lists, which these tests treat as
     * the album page.
     */
    private static VoiceAlbumFragment album(MainActivity main) {
        return (VoiceAlbumFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    private static TabLayout tabs(VoiceAlbumFragment album) {
        return album.getView().findViewById(R.id.setting_voice_tab);
    }

    /**
     * A locked tab's custom view is a TextView whose text is one space plus the pack's tab name,
     * and whose left compound drawable (index 0) is the lock icon.
     */
    private static void assertLocked(TabLayout tabs, int pack) {
        TextView tab = (TextView) tabs.getTabAt(pack).getCustomView();
        assertEquals(" " + MasterDataManager.GetPackCategory(pack).getTabName(), tab.getText().toString());
        assertNotNull("lock icon", tab.getCompoundDrawables()[0]);
    }

    /** Swipes the album to the page and returns its voice list. */
    private static ListView page(VoiceAlbumFragment album, int position) {
        album.viewPager.setCurrentItem(position);
        AppRun.idle();
        // instantiateItem is used to reach the fragment the adapter holds for this position; its
        // root view is the page's ListView.
        return (ListView) ((Fragment) album.viewPager.getAdapter().instantiateItem(album.viewPager, position)).getView();
    }

    /**
     * Joins the ids of every adapter item with single spaces, e.g. "112 122"; an empty page gives
     * an empty string.
     */
    private static String voiceIds(ListView page) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < page.getCount(); i++) {
            ids.append(i == 0 ? "" : " ").append(((VoiceData) page.getItemAtPosition(i)).getId());
        }
        return ids.toString();
    }

    /**
     * Returns the dialog of the first CommonDialogFragment attached, or null when none is.
     */
    private static AlertDialog lockedDialog(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonDialogFragment) {
                return (AlertDialog) ((CommonDialogFragment) f).getDialog();
            }
        }
        return null;
    }

    private static ListView timerList(MainActivity main) {
        return (ListView) main.getSupportFragmentManager().getFragments().get(1).getView();
    }

    /**
     * Checks title and script colours of rows 1 to 3 only; the switch row and translation views
     * are not checked.
     */
    private static void assertVoiceRowsColour(ListView list, int colour) {
        for (int row = 1; row <= 3; row++) {
            assertEquals(colour, ((TextView) list.getChildAt(row).findViewById(TITLES[row - 1])).getCurrentTextColor());
            assertEquals(colour, ((TextView) list.getChildAt(row).findViewById(SCRIPTS[row - 1])).getCurrentTextColor());
        }
    }

    /**
     * AppRun.voiceSource rebuilds the DataSource from the asset's offset and length, and
     * AppRun.reset names file descriptors by offset. Equal sources therefore mean the player was
     * given that voice's asset.
     */
    private static void assertPlaying(int voiceId) throws IOException {
        assertEquals(AppRun.voiceSource(voiceId), shadowOf(AppRun.player()).getDataSource());
        assertTrue(AppRun.player().isPlaying());
    }

    private static void setSystemVoice(Context context, boolean on) {
        Realm realm = VariableClass.getRealm(context);
        realm.beginTransaction();
        realm.where(MainSetting.class).findFirst().setSystemVoice(on);
        realm.commitTransaction();
    }

    private static VoiceData voice(Context context, int id) {
        return VariableClass.getRealm(context).where(VoiceData.class).equalTo("id", id).findFirst();
    }

    private static TimerSetting timerSetting(Context context) {
        return VariableClass.getRealm(context).where(TimerSetting.class).findFirst();
    }

    private static int color(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
