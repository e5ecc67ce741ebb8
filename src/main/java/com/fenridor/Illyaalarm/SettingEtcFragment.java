/*
 * Shows the settings list backed by SettingEtcAdapter and turns row clicks into actions by
 * position: the wallpaper picker, the volume route dialog, help and information links opened with
 * ACTION_VIEW, or the about screen. Positions are normalized by subtracting the phone rows, and
 * the help, information and about numbers move up by two when the translation rows exist, so they
 * must stay in step with the adapter's row order. The picker's result is written to MainSetting,
 * and the adapter is then refreshed through a posted task that onDestroy removes. setVolumeRoute
 * refreshes the list and warns when the alarm route is chosen.
 */
package com.fenridor.Illyaalarm;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenridor.Illyaalarm.dataModel.IllustData;
import com.fenridor.Illyaalarm.dataModel.MainSetting;
import com.fenridor.Illyaalarm.dataModel.MasterDataManager;
import com.fenridor.Illyaalarm.etc.VariableClass;

public class SettingEtcFragment extends Fragment {

    private static SettingEtcFragment settingEtcFragment = null;

    /**
     * Base row positions in the adapter, counted without the phone rows. The help, information and
     * about values are for the layout without translation, and onCreateView replaces them when
     * translation rows exist.
     */
    int CELL_SET_WALL = 2;
    int CELL_CHANGE_VOLUME_ROUTE = 4;
    int CELL_HELP = 8;
    int CELL_INFORMATION = 9;
    int CELL_ABOUT = 10;
    private boolean translateFlag = false;
    private SettingEtcAdapter adapter = null;
    private ListView listview = null;

    private Handler mHandler = new Handler();

    private Runnable runnable = null;

    public SettingEtcFragment() {
        // Required empty public constructor
    }

    public static SettingEtcFragment newInstance() {
        // Returns the instance held in the static field when there is one, otherwise a new
        // fragment.
        SettingEtcFragment fragment = settingEtcFragment;
        if(fragment == null) {
            fragment = new SettingEtcFragment();
        }

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        VariableClass.dbg(getContext());
        View rootView = inflater.inflate(R.layout.fragment_setting_etc, container, false);

        listview = (ListView)rootView.findViewById(R.id.setting_etc_listview);
        adapter = new SettingEtcAdapter(getActivity());

        if(listview != null) {
            listview.setAdapter(adapter);
            // Lets focusable children inside rows, such as the switches, take focus.
            listview.setItemsCanFocus(true);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MainSetting mainSetting = VariableClass.getRealm(getContext()).where(MainSetting.class).findFirst();
                    if(MasterDataManager.isPayCn()) {
                        // Example: with phone rows shown, a tap on list position 6 becomes 4, the
                        // volume route row. The phone rows become -2 and -1 and match no case, so
                        // only their own text listeners act on them.
                        position -= SettingEtcAdapter.phoneCount;
                    }
                    if(position == CELL_SET_WALL) {
                        // While random wallpaper is on, or no MainSetting exists, the wallpaper
                        // row does nothing.
                        if(mainSetting != null && !mainSetting.isRandomTopWallpaper()) {
                            //壁紙変更の設定をする
                            Intent intent = new Intent(getContext(), SettingEtcWallpaperSetActivity.class);
                            intent.putExtra(getString(R.string.intent_selected_illustNo), mainSetting.getHomeIllustNo());
                            // The same integer serves as the request code here and as the result
                            // code that onActivityResult checks for.
                            startActivityForResult(intent, getResources().getInteger(R.integer.result_code_alarm_setting_illust));
                        }
                    }
                    else if (position == CELL_CHANGE_VOLUME_ROUTE) {
                        VolumeRouteDialog dlg = new VolumeRouteDialog();
                        dlg.show(getActivity().getSupportFragmentManager(), "route");
                    } else if(position == CELL_HELP) {
                        //ヘルプセンターへ
                        Uri uri = Uri.parse(getString(R.string.link_help));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else if(position == CELL_INFORMATION) {
                        //インフォメーションセンターへ
                        Uri uri = Uri.parse(getString(R.string.link_info));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else if(position == CELL_ABOUT) {
                        //このアプリにつてい
                        Intent intent = new Intent(getContext(), AboutActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }

        String translateString = getString(R.string.translate);
        if (!translateString.equals(getString(R.string.translate_jp))) {
            translateFlag = true;
        }

        // Uses the same test as the adapter. Two extra rows give help 10, information 11 and about
        // 12, matching the adapter's translate layout. They are set, not added to, so a view
        // created again keeps them.
        if (translateFlag) {
            //翻訳
            CELL_HELP = 10;
            CELL_INFORMATION = 11;
            CELL_ABOUT = 12;
        }

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Matches on resultCode rather than requestCode, so the picker must finish with this
        // integer as its result code. A missing illustration extra reads as 0.
        if(resultCode == getResources().getInteger(R.integer.result_code_alarm_setting_illust)) {
            int selectedIllustNo = data.getIntExtra(getString(R.string.setting_alarm_set_illust),0);
            IllustData illustData = VariableClass.getRealm(getContext()).where(IllustData.class).equalTo("illustNo",selectedIllustNo).findFirst();
            // MainSetting is fetched and changed inside one transaction, so the new homeIllustNo
            // is committed together with the fetch.
            VariableClass.getRealm(getContext()).beginTransaction();
            MainSetting mainSetting = VariableClass.getRealm(getContext()).where(MainSetting.class).findFirst();
            mainSetting.setHomeIllustNo(selectedIllustNo);
            VariableClass.getRealm(getContext()).commitTransaction();

            VariableClass.toFabricIllustTopWallpaper(illustData, mainSetting.isRandomTopWallpaper());

            //フラリ
            VariableClass.toFlurrySetIllust(selectedIllustNo);

            //意味ないかも・・・・
            if(selectedIllustNo != 0) {
                // The refresh runs later on the handler, and updateData reloads MainSetting so the
                // preview shows the new picture. The task is kept in runnable so onDestroy can
                // cancel it. A selection of 0 skips the refresh.
                mHandler.post(runnable = new Runnable() {
                    @Override
                    public void run() {
                        if(adapter != null) {
                            adapter.updateData();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes a pending refresh and drops the adapter and list; after this, setVolumeRoute
        // finds adapter null and only shows the warning.
        if(mHandler != null) {
            if(runnable != null) {
                mHandler.removeCallbacks(runnable);
                runnable = null;
            }
            mHandler = null;
        }
        adapter = null;
        listview = null;
    }

    /**
     * Rebinds the list so the route row reads the stored route again. It then shows a caution
     * dialog only when s equals the alarm route label; any other string only refreshes the list.
     */
    public void setVolumeRoute(String s) {
        //セットする側にはSetの処理
        if(adapter != null) {
            adapter.updateData();
            adapter.notifyDataSetChanged();
        }

        //AlarmSetting
        if(s.equals(getString(R.string.volume_route_alarm))) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dialog_volume_route_alarm_caution_title)
                    .setMessage(getString(R.string.dialog_volume_route_alarm_caution_content))
                    .setPositiveButton(getString(R.string.dialog_ok_button_text), null)
                    .show();
        }
    }
}
