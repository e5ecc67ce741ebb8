/*
 * onCreate finds the progress text, tab bar and pager, then starts LoadSettingAsyncTask with a
 * callback: each progress update shows its first string, and on completion checkArena runs before
 * setupPager builds the pages. The pager is set up only in postExecute, so if the task is
 * cancelled the progress text stays and no page is created. setupPager hides the progress text and
 * shows the tab bar and pager.
 */
package com.fenridor.Illyaalarm.startView;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenridor.Illyaalarm.R;
import com.fenridor.Illyaalarm.SettingEtcFragment;
import com.fenridor.Illyaalarm.TimerAdapter;
import com.fenridor.Illyaalarm.VoiceAlbumFragment;
import com.fenridor.Illyaalarm.etc.LoadSettingAsyncTask;

/**
 * Main screen. Runs LoadSettingAsyncTask (showing its progress), then checkArena, then shows
 * three tabs: the voice album, the timer and the settings. All three pages stay alive.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Kept in a field because postExecute calls checkArena on the same task.
     */
    private LoadSettingAsyncTask loadSettingAsyncTask = null;
    private TextView progressText;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        progressText = (TextView) findViewById(R.id.main_progress_text);
        tabLayout = (TabLayout) findViewById(R.id.main_tab);
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);

        loadSettingAsyncTask = new LoadSettingAsyncTask(this, getApplication(), new LoadSettingAsyncTask.LoadingSettingAsyncTaskCallback() {
            @Override
            public void preExecute() {
            }

            @Override
            public void progressUpdate(String[] progress) {
                // Only the first string of each update is shown; any later ones in the array are
                // ignored.
                progressText.setText(progress[0]);
            }

            @Override
            public void postExecute() {
                Log.d("MainActivity", "loaded");
                // ショップのマスタデータ(MPurchaseObj)を読み込む
                loadSettingAsyncTask.checkArena();
                setupPager();
            }

            @Override
            public void cancelled(String result) {
                Log.d("MainActivity", "cancelled " + result);
            }
        });
        loadSettingAsyncTask.execute();
    }

    private void setupPager() {
        // Below, with three pages a limit of 2 keeps two pages on each side, so from page 0 pages
        // 1 and 2 are kept and none is destroyed while swiping.
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // 3ページとも生かしておく
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        progressText.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
    }

    private class MainPagerAdapter extends FragmentPagerAdapter {
        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the fragment for a position is not
            // already in the FragmentManager, so pages are not rebuilt on every swipe.
            if (position == 0) {
                return VoiceAlbumFragment.newInstance();
            } else if (position == 1) {
                return new TimerFragment();
            }
            // Any position other than 0 or 1 gives the settings page; with getCount 3 that is only
            // position 2.
            return SettingEtcFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getString(R.string.main_tab_voice);
            } else if (position == 1) {
                return getString(R.string.main_tab_timer);
            }
            return getString(R.string.main_tab_setting);
        }
    }

    /**
     * Timer page: a list whose adapter is TimerAdapter.
     */
    public static class TimerFragment extends Fragment {
        /**
         * The class is static and public with only the default constructor, which the
         * FragmentManager needs to recreate it; the view is a ListView built in code with no
         * layout file.
         */
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            ListView listView = new ListView(getContext());
            listView.setAdapter(new TimerAdapter(getContext(), getActivity()));
            return listView;
        }
    }
}
