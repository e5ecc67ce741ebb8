/*
 * Feeds a ViewPager of voice lists. The adapter makes one AlbumPageFragment per page index, and
 * each fragment reads that index back from its arguments, queries Realm through voicesOfPage and
 * shows the voice names in a ListView. Page titles come from a string resource for page 0 and from
 * the pack's MPurchaseObj, found by packIndex, for the others. A chosen voice is recorded with
 * VoiceAlbumFragment.setSelectedVoiceID and then played through VoicePlayer.
 */
package com.fenridor.Illyaalarm;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenridor.Illyaalarm.dataModel.MPurchaseObj;
import com.fenridor.Illyaalarm.dataModel.MasterDataManager;
import com.fenridor.Illyaalarm.dataModel.VoiceData;
import com.fenridor.Illyaalarm.etc.VariableClass;
import com.fenridor.Illyaalarm.etc.VoicePlayer;

import io.realm.RealmResults;

/**
 * Pages of the voice album. Page 0 is the default voices, page i (1 to 8) the voices of pack i.
 */
public class AlbumFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The voice category of the default voices (no MPurchaseObj names it).
     */
    static final int DEFAULT_VOICE_CATEGORY_ID = 1;

    /**
     * The default page plus packs 1 to 8. getPageTitle and voicesOfPage look up the MPurchaseObj
     * whose packIndex equals the page, so raising this needs a product row for each new page.
     */
    private static final int PAGE_COUNT = 9;

    /**
     * Read only by getPageTitle, for the page-0 title string.
     */
    private Context context;

    public AlbumFragmentStatePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // The page travels as a fragment argument rather than a field, so a fragment that
        // FragmentStatePagerAdapter recreates from saved state gets the same page back.
        return AlbumPageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return context.getString(R.string.tab_default_voice);
        }
        // For example, page 3 returns the name of the MPurchaseObj whose packIndex is 3.
        return MasterDataManager.GetPackCategory(position).getName();
    }

    /**
     * The voices a page lists: the default category for page 0, else voiceCategoryID and
     * voiceCategoryIDPlus of pack "page".
     */
    static RealmResults<VoiceData> voicesOfPage(Context context, int page) {
        if (page == 0) {
            return VariableClass.getRealm(context).where(VoiceData.class).equalTo("categoryID", DEFAULT_VOICE_CATEGORY_ID).findAll();
        }
        MPurchaseObj pack = MasterDataManager.GetPackCategory(page);
        // Matches either of the pack's two categories. For example, a pack with voiceCategoryID 5
        // and voiceCategoryIDPlus 6 lists every voice whose categoryID is 5 or 6.
        return VariableClass.getRealm(context).where(VoiceData.class)
                .equalTo("categoryID", pack.getVoiceCategoryID())
                .or().equalTo("categoryID", pack.getVoiceCategoryIDPlus())
                .findAll();
    }

    /**
     * One page: the list of voice names. Tapping an unlocked voice selects and plays it; a locked
     * one (shown grey) does nothing.
     */
    public static class AlbumPageFragment extends Fragment {
        /**
         * Key of the page index in the fragment's arguments bundle.
         */
        private static final String PAGE = "page";

        public static AlbumPageFragment newInstance(int page) {
            AlbumPageFragment f = new AlbumPageFragment();
            Bundle args = new Bundle();
            args.putInt(PAGE, page);
            f.setArguments(args);
            return f;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            final int page = getArguments().getInt(PAGE);
            // The same RealmResults backs both the adapter and the click handler, so a list
            // position names the same VoiceData in each.
            final RealmResults<VoiceData> voices = voicesOfPage(getContext(), page);

            ListView listView = new ListView(getContext());
            listView.setAdapter(new ArrayAdapter<VoiceData>(getContext(), android.R.layout.simple_list_item_1, voices) {
                @NonNull
                @Override
                public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                    // simple_list_item_1 makes each row a single TextView, which is why the cast
                    // holds. Its default text is then replaced with the voice name, and its colour
                    // is set in both branches because rows are reused.
                    TextView textView = (TextView) super.getView(position, convertView, parent);
                    VoiceData voice = getItem(position);
                    textView.setText(voice.getName());
                    if (voice.isUnlocked()) {
                        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.alarmDefault));
                    } else {
                        textView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.darker_gray));
                    }
                    return textView;
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VoiceData voice = voices.get(position);
                    Log.d("AlbumPageFragment", "page " + page + " voice " + voice.getId() + " unlocked " + voice.isUnlocked());
                    if (voice.isUnlocked()) {
                        VoiceAlbumFragment.setSelectedVoiceID(voice.getId());
                        VoicePlayer.newInstance(getContext()).trialPlay(voice);
                    }
                }
            });
            return listView;
        }
    }
}
