/*
 * Shows the voice album as a ViewPager of pages from AlbumFragmentStatePagerAdapter, linked to a
 * TabLayout in which tab 0 is the default voice and tabs 1 to 8 stand for voice packs. Purchase
 * state comes from the first PurchaseHistory record in Realm. Unpurchased packs get a lock-icon
 * tab, and selecting one opens an OK/cancel dialog and plays a system voice. Both dialog buttons
 * send the pager back to page 0, and OK also opens ShopActivity. The isOpenDialog flag limits the
 * fragment to one lock dialog at a time.
 */
package com.fenridor.Illyaalarm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenridor.Illyaalarm.dataModel.MPurchaseObj;
import com.fenridor.Illyaalarm.dataModel.MasterDataManager;
import com.fenridor.Illyaalarm.dataModel.PurchaseHistory;
import com.fenridor.Illyaalarm.dataModel.VoiceData;
import com.fenridor.Illyaalarm.etc.CommonDialogFragment;
import com.fenridor.Illyaalarm.etc.VariableClass;
import com.fenridor.Illyaalarm.etc.VoicePlayer;

public class VoiceAlbumFragment extends Fragment implements ViewPager.OnPageChangeListener, CommonDialogFragment.CommonDialogListener2 {
    private static VoiceAlbumFragment voiceAlbumFragment = null;
    /**
     * The field is static, so the selected voice id is shared across all instances rather than
     * kept per fragment. It starts at 0.
     */
    private static int selectedVoiceID = 0;
    private AlbumFragmentStatePagerAdapter adapter;
    Drawable myDrawable;
    private Typeface fontHeavy;
    private Handler handler = null;
    private Runnable runnable = null;
    /**
     * Set when the lock dialog is shown and cleared by each dialog callback. It stops
     * onPageSelected from opening a second dialog on top of the first.
     */
    private boolean isOpenDialog = false;
    Context context = null;
    private VoicePlayer voicePlayer = null;

    public static int getSelectedVoiceID() {
        return selectedVoiceID;
    }

    public static void setSelectedVoiceID(int selectedVoiceID) {
        VoiceAlbumFragment.selectedVoiceID = selectedVoiceID;
    }

    /**
     * Returns the cached static instance when one is set; otherwise it builds a new fragment.
     */
    public static VoiceAlbumFragment newInstance() {
        VoiceAlbumFragment fragment = voiceAlbumFragment;
        if (fragment == null) {
            fragment = new VoiceAlbumFragment();
        }
        return fragment;
    }

    public PurchaseHistory purchaseHistory = null;
    public CustomViewPager viewPager = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        VariableClass.dbg(getContext());
        final View rootView = inflater.inflate(R.layout.fragment_voice_album, container, false);
        fontHeavy = VariableClass.getFontHeavyTypeface(getContext());
        VariableClass.dbg(getContext());
        voicePlayer = VoicePlayer.newInstance(getContext());
        // Both the tab setup and onPageSelected read this record, and both expect it to exist.
        this.purchaseHistory = VariableClass.getRealm(getContext()).where(PurchaseHistory.class).findFirst();
        getActivity().getIntent();
        context = this.getContext();

        // Tab styling is posted to the main thread's queue instead of running inline. It therefore
        // runs after setupWithViewPager below has created the tabs that getTabAt reads.
        handler = new Handler();
        handler.post(runnable = new Runnable() {
            @Override
            public void run() {
                if (rootView == null) {
                    VariableClass.toFabricMessage("VoiceAlbumFragmentでrootViewがnullです。");
                }

                Drawable myDrawable;

                TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.setting_voice_tab);
                // Colors are applied only when a context was captured; the tab labels and lock
                // icons below are set either way.
                if (context != null) {
                    tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.colorAccent),
                            ContextCompat.getColor(getContext(), android.R.color.black));
                    tabLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.header_pale));
                    tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.bar_yellow));
                    tabLayout.setSelectedTabIndicatorHeight(15);
                    tabLayout.setPadding(0, 0, 0, 0);
                }

                TextView tabContent;
                RelativeLayout tabLinearLayout;

                // 1つ目のタブをデフォルトボイスにする
                tabLayout.getTabAt(0).setText(R.string.tab_default_voice);

                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

                // 未購入のパックはロックアイコン付きのタブにする
                for (int i = 1; i <= 8; i++) {
                    MPurchaseObj mp = MasterDataManager.GetPackCategory(i);
                    if (purchaseHistory.isIfPack(i) == false) {
                        tabLinearLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
                        tabContent = (TextView) tabLinearLayout.findViewById(R.id.tabContent);
                        tabContent.setText(" " + mp.getTabName());
                        myDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icn_lock, null);
                        // The lock icon is drawn at half its intrinsic size: for example, a 48 by
                        // 48 icon gets bounds of 24 by 24. setCompoundDrawables draws a drawable
                        // only within the bounds set on it.
                        myDrawable.setBounds(0, 0, (int) (myDrawable.getIntrinsicWidth() * 0.5), (int) (myDrawable.getIntrinsicHeight() * 0.5));
                        tabContent.setCompoundDrawables(myDrawable, null, null, null);
                        tabLayout.getTabAt(i).setCustomView(tabContent);
                    } else {
                        tabLayout.getTabAt(i).setText(mp.getName());
                    }
                }

                // This walks the TabLayout's first child, which holds one view per tab, and gives
                // every direct TextView child of each tab the heavy typeface.
                ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
                int tabsCount = vg.getChildCount();
                for (int j = 0; j < tabsCount; j++) {
                    ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                    int tabChildsCount = vgTab.getChildCount();
                    for (int i = 0; i < tabChildsCount; i++) {
                        View tabViewChild = vgTab.getChildAt(i);
                        if (tabViewChild instanceof TextView) {
                            // Important: Set the typeface here.
                            TextView textView = (TextView) tabViewChild;
                            textView.setTypeface(fontHeavy, Typeface.NORMAL);
                        }
                    }
                }
            }
        });

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.setting_voice_tab);
        this.viewPager = (CustomViewPager) rootView.findViewById(R.id.setting_voice_viewpager);
        this.viewPager.setCanFlickFlag(true);
        this.adapter = new AlbumFragmentStatePagerAdapter(getChildFragmentManager(), getContext());
        // Three pages on each side of the current page are kept alive.
        this.viewPager.setOffscreenPageLimit(3);
        this.viewPager.setAdapter(this.adapter);
        this.viewPager.addOnPageChangeListener(this);

        // The tabs are linked to the pager pages, and the tab count comes from the adapter.
        tabLayout.setupWithViewPager(this.viewPager);
        return rootView;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Positions 1 to 8 are packs; page 0 is free and needs no purchase check.
        if (position >= 1 && position <= 8) {
            if (!(isOpenDialog)) {
                if (purchaseHistory.isIfPack(position) == false) {
                    CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance(getString(R.string.dialog_locked_content), CommonDialogFragment.DialogType.ok_cancel);
                    commonDialogFragment.setListenerFragment(this);
                    commonDialogFragment.show(getFragmentManager(), "");

                    // The flag is set right after show so that page changes made while the dialog
                    // is up do not open another dialog.
                    isOpenDialog = true;

                    // Plays the voice whose id is the to_shop_voice integer resource.
                    VoiceData voice = VariableClass.getRealm(this.getContext()).where(VoiceData.class).equalTo("id", getResources().getInteger(R.integer.to_shop_voice)).findFirst();

                    this.voicePlayer.systemVoicePlay(voice);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onOKClick() {
        // Both buttons return the pager to page 0 so that a locked pack page is not left showing.
        // Page 0 never triggers the dialog, so this move does not reopen it.
        this.viewPager.setCurrentItem(0);
        Intent intent = new Intent(getContext(), ShopActivity.class);
        startActivity(intent);
        isOpenDialog = false;
    }

    @Override
    public void onCancelClick() {
        this.viewPager.setCurrentItem(0);
        isOpenDialog = false;
    }

    @Override
    public void onDismiss() {
        // Acts only while the flag is still set. After OK or cancel has already reset the pager,
        // this does nothing more, while a dismiss without a button press still returns the pager
        // to page 0.
        if (isOpenDialog) {
            isOpenDialog = false;
            this.viewPager.setCurrentItem(0);
        }
    }
}
