/*
 * Builds the rows of a settings list: optional phone-binding rows, a wallpaper section with a
 * random switch and a preview, a volume-route row, a system-voice switch, and a tail of header,
 * link and filler rows. The order of the tail rows depends on whether the translation rows are
 * shown. getView walks a counter through the row kinds, so each row's position follows from which
 * earlier rows exist, and the fragment's click handler relies on those positions. The MainSetting
 * record is loaded by updateData and shared by every row; the switch rows write it in Realm
 * transactions and call notifyDataSetChanged so that all rows rebind from it.
 */
package com.fenridor.Illyaalarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.fenridor.Illyaalarm.dataModel.IllustData;
import com.fenridor.Illyaalarm.dataModel.MainSetting;
import com.fenridor.Illyaalarm.dataModel.MasterDataManager;
import com.fenridor.Illyaalarm.etc.CommonDialogFragment;
import com.fenridor.Illyaalarm.etc.LoginDialogFragment;
import com.fenridor.Illyaalarm.etc.PlayerData;
import com.fenridor.Illyaalarm.etc.VariableClass;

public class SettingEtcAdapter extends BaseAdapter {
    /**
     * Number of phone rows placed before all other rows when MasterDataManager.isPayCn() is true;
     * the fragment subtracts it from clicked positions to reach the same base numbering used here.
     */
    public static final int phoneCount = 2;
    /**
     * Row count without the phone rows: 12 by default, or 14 when the constructor adds the two
     * translation rows. Because it is an instance field, each new adapter adds the two rows once,
     * starting from 12.
     */
    public int CELL_COUNT = 12;
    private FragmentActivity activity = null;
    /**
     * Selects which tail layout getView uses and whether the translation rows are counted.
     */
    private boolean translateFlag = false;
    private MainSetting mainSetting;
    /**
     * Posts the preview's color-filter change; runnable keeps only the most recently posted task,
     * so finalize can remove that task.
     */
    private Handler mHandler;
    private Runnable runnable;

    public SettingEtcAdapter(FragmentActivity context){
        super();
        VariableClass.dbg(context.getApplicationContext());
        activity = context;
        mainSetting = null;
        mHandler = null;
        runnable = null;

        // The result can be null when no MainSetting exists. The rows that read it check for that.
        updateData();

        mHandler = new Handler();

        String translateString = context.getString(R.string.translate);
        // The two translation rows, a header and a switch, are added whenever the translate
        // resource text does not equal translate_jp.
        if (!translateString.equals(context.getString(R.string.translate_jp))) {
            translateFlag = true;
        }

        if (translateFlag) {
            //翻訳
            CELL_COUNT += 2;
        }
    }

    public void updateData() {
        // Reloads the first MainSetting from Realm into the field every row reads. Callers run it
        // before notifyDataSetChanged when the record may have changed outside this adapter. The
        // result may be null.
        mainSetting = VariableClass.getRealm(activity.getApplicationContext()).where(MainSetting.class).findFirst();
    }

    @Override
    public int getCount() {
        // Example: with isPayCn true and the translation rows present, this is 14 + 2 = 16; with
        // neither, it is 12.
        return MasterDataManager.isPayCn() ? CELL_COUNT + phoneCount : CELL_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return MasterDataManager.isPayCn() ? CELL_COUNT + phoneCount : CELL_COUNT;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // nextPosition is compared and then incremented once per row kind, in order, so a row's
        // position equals the number of row kinds before it. With isPayCn true, the phone rows
        // take positions 0 and 1 and the wallpaper header moves to 2.
        int nextPosition = 0;
        // 电话 相关 setting
        if(MasterDataManager.isPayCn()) {
            if (position == nextPosition++) {
                view = activity.getLayoutInflater().inflate(R.layout.custom_listview_header,null);

                TextView text = (TextView)view.findViewById(R.id.custom_listview_header_title);
                text.setText(activity.getString(R.string.player_data_bind_phone));
                return view;
            }
        }

        // 电话 相关 内容 setting
        if(MasterDataManager.isPayCn()) {
            if (position == nextPosition++) {
                view = activity.getLayoutInflater().inflate(R.layout.custom_listview_content_link,null);
                TextView text = (TextView)view.findViewById(R.id.custom_listview_link_title);
                // A phone value of 0 means no number is bound, so the row offers the login dialog.
                // Any other value is shown, and a tap offers to log out.
                long phone = PlayerData.getInst().getPhone(view.getContext());
                if (phone == 0) {
                    text.setText(activity.getString(R.string.player_data_click_phone));
                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LoginDialogFragment commonDialogFragment = LoginDialogFragment.newInstance("");
                            commonDialogFragment.setListenerFragment(new LoginDialogFragment.LoginDialogListener() {
                                @Override
                                public void onOKClick() {
                                    // Both outcomes rebind the list, so this row reads the phone
                                    // again and switches its text and listener.
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onCancelClick() {
                                    notifyDataSetChanged();
                                }
                            });
                            commonDialogFragment.show(activity.getSupportFragmentManager(), "");
                        }
                    });
                } else {
                    text.setText(activity.getString(R.string.player_data_cur_phone) + String.valueOf(phone));
                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance(activity.getString(R.string.dialog_player_loginout), CommonDialogFragment.DialogType.ok_cancel);
                            commonDialogFragment.setListenerFragment(new CommonDialogFragment.CommonDialogListener() {
                                @Override
                                public void onOKClick() {
                                    // Only OK logs out and refreshes; cancel leaves the row
                                    // unchanged.
                                    PlayerData.getInst().LoginOut(activity);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onCancelClick() {

                                }
                            });
                            commonDialogFragment.show(activity.getSupportFragmentManager(), "");
                        }
                    });
                }
                return view;
            }
        }

        // Base rows, counted without the phone rows: 0 wallpaper header, 1 random switch, 2
        // preview, 3 volume header, 4 route, 5 system header, 6 system voice. The fragment's
        // CELL_SET_WALL 2 and CELL_CHANGE_VOLUME_ROUTE 4 point into this list.
        if(position == nextPosition++) {
            //壁紙設定ヘッダー
            view = activity.getLayoutInflater().inflate(R.layout.custom_listview_header,null);

            TextView text = (TextView)view.findViewById(R.id.custom_listview_header_title);
            text.setText(activity.getString(R.string.setting_etc_wall_title_header));
        } else if(position == nextPosition++){
            //壁紙ランダムセット切り替え
            view = activity.getLayoutInflater().inflate(R.layout.custom_listview_content_random_illust_switch,null);

            TextView textView = (TextView)view.findViewById(R.id.custom_listview_content_random_switch_textview);
            textView.setText(activity.getString(R.string.setting_etc_wall_title_random_switch));

            Switch switcher = (Switch)view.findViewById(R.id.custom_listview_content_random_switch_switch);
            if(switcher != null) {
                // The stored state is restored before the listener is attached, so binding the
                // row writes nothing and asks for no redraw.
                if(mainSetting != null) {
                    if(mainSetting.isRandomTopWallpaper()) {
                        switcher.setChecked(true);
                    } else {
                        switcher.setChecked(false);
                    }
                }

                switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // The transaction is opened and committed even when mainSetting is null,
                        // and in that case it writes nothing. notifyDataSetChanged then rebinds
                        // the preview row, which grays or colors the image and title from the new
                        // value.
                        VariableClass.getRealm(activity.getApplicationContext()).beginTransaction();
                        if(mainSetting != null) {
                            mainSetting.setRandomTopWallpaper(isChecked);
                        }
                        VariableClass.getRealm(activity.getApplicationContext()).commitTransaction();

                        notifyDataSetChanged();
                    }
                });
            }
        } else if(position == nextPosition++) {
            //壁紙用のイラスト表示
            view = activity.getLayoutInflater().inflate(R.layout.custom_listview_content_illust,null);

            TextView titleTextView = (TextView)view.findViewById(R.id.custom_listview_illust_title);
            if(titleTextView != null) {
                titleTextView.setText(activity.getString(R.string.setting_etc_wall_title));
            }

            ImageView illustImageView = (ImageView)view.findViewById(R.id.custom_listview_illust_content);
            // Finds the IllustData whose illustNo matches the home illustration number; with no
            // MainSetting the lookup is skipped and the result is null.
            IllustData illustData = mainSetting == null ? null : VariableClass.getRealm(activity.getApplicationContext()).where(IllustData.class).equalTo("illustNo", mainSetting.getHomeIllustNo()).findFirst();
            Bitmap bitmap = null;
            // When no bytes come back, bitmap stays null and the image view is set to null, so no
            // earlier picture remains.
            byte[] bytes = VariableClass.readBytesFromIllustFile(illustData,true,view.getContext());
            if(bytes != null) {
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            if(illustImageView != null){
                illustImageView.setImageBitmap(bitmap);
            }

            // While random wallpaper is on, the preview is grayed and its title turns gray,
            // matching the fragment ignoring taps on this row; otherwise both use full color.
            if(mainSetting != null && mainSetting.isRandomTopWallpaper()) {
                grayScale();
                if(titleTextView != null) {
                    titleTextView.setTextColor(ContextCompat.getColor(activity.getApplicationContext(),android.R.color.darker_gray));
                }
            } else {
                colorScale();
                if(titleTextView != null) {
                    titleTextView.setTextColor(ContextCompat.getColor(activity.getApplicationContext(),R.color.alarmDefault));
                }
            }
        } else if(position == nextPosition++) {
            //ボリューム設定ヘッダー
            view = activity.getLayoutInflater().inflate(R.layout.custom_listview_header,null);

            TextView text = (TextView)view.findViewById(R.id.custom_listview_header_title);
            text.setText(activity.getString(R.string.setting_etc_volume_route));
        } else if(position == nextPosition++) {
            // ルート設定用
            view = activity.getLayoutInflater().inflate(R.layout.custom_listview_change_volume_route,null);
            TextView route_title = (TextView) view.findViewById(R.id.custom_listview_change_volume_route_title);
            route_title.setText(activity.getString(R.string.setting_alarm_set_volume_route_title));
            TextView route_content = (TextView) view.findViewById(R.id.custom_listview_change_volume_route_content);
            int routeFlag = VariableClass.getVolumeRoute(view.getContext());

            // A route flag of 1 shows the alarm route; any other value shows the media route.
            if(routeFlag == 1) {
                route_content.setText(activity.getString(R.string.volume_route_alarm));
            } else {
                route_content.setText(activity.getString(R.string.volume_route_media));
            }
        } else if(position == nextPosition++) {
            //システム設定ヘッダー
            view = activity.getLayoutInflater().inflate(R.layout.custom_listview_header,null);

            TextView text = (TextView)view.findViewById(R.id.custom_listview_header_title);
            text.setText(activity.getString(R.string.setting_etc_system));
        } else if(position == nextPosition++) {
            //システムボイス
            view = activity.getLayoutInflater().inflate(R.layout.custom_listview_content_system_voice_switch,null);

            TextView textView = (TextView)view.findViewById(R.id.custom_listview_content_system_voice_switch_textview);
            textView.setText(activity.getString(R.string.setting_etc_system_voice_switch));

            Switch switcher = (Switch)view.findViewById(R.id.custom_listview_content_system_voice_switch_switch);
            if(switcher != null) {
                if(mainSetting != null) {
                    if(mainSetting.isSystemVoice()) {
                        switcher.setChecked(true);
                    } else {
                        switcher.setChecked(false);
                    }
                }

                switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Saves through the shared MainSetting in a transaction, then rebinds the
                        // list so this switch is set again from the stored value.
                        VariableClass.getRealm(activity.getApplicationContext()).beginTransaction();
                        if(mainSetting != null) {
                            mainSetting.setSystemVoice(isChecked);
                        }
                        VariableClass.getRealm(activity.getApplicationContext()).commitTransaction();

                        notifyDataSetChanged();
                    }
                });
            }
        } else if(position == nextPosition++){
            //翻訳以外のヘッダーは aboutのヘッダーになる。
            if(translateFlag) {
                // This branch is base row 7, and from here the two layouts differ. Without
                // translation the rows are 7 about header, 8 help, 9 site, 10 about app, 11
                // filler. With translation they are 7 translate header, 8 translate switch, 9
                // about header, 10 help, 11 site, 12 about app, 13 filler. The fragment's
                // CELL_HELP, CELL_INFORMATION and CELL_ABOUT follow these numbers.
                view = setTranslateHeader(convertView);
            }
            else {
                view = setAboutHeader(convertView);
            }
        } else if(position == nextPosition++){
            //翻訳以外はヘルプセンターになる
            if(translateFlag) {
                view = setTranslate(convertView);
            }
            else {
                view = setHelp(convertView);
            }
        } else if(position == nextPosition++){
            //インフォメーションセンター(翻訳無しのの場合は)
            if(translateFlag){
                view = setAboutHeader(convertView);
            } else {
                view = setSite(convertView);
            }
        } else if(position == nextPosition++){
            if(translateFlag){
                view = setHelp(convertView);
            } else {
                view = setAboutApp(convertView);
            }
        } else if(position == nextPosition++){
            //ウェブサイト(翻訳無しの場合はフリースペース!!上詰め)
            if(translateFlag){
                view = setSite(convertView);
            } else {
                view = setSpaceHeader(convertView);
            }
        } else if(position == nextPosition++){
            //このアプリについて部(翻訳無しの場合はフリースペース!!上詰め!!)
            if(translateFlag){
                view = setAboutApp(convertView);
            } else {
                view = setSpaceHeader(convertView);
            }
        } else if(position == nextPosition++){
            if(translateFlag){
                view = setSpaceHeader(convertView);
            } else {
                view = setSpaceHeader(convertView);
            }
        } else {
            // Any position past the listed row kinds also gets an empty filler header.
            view = setSpaceHeader(convertView);
        }

        return view;
    }

    private View setTranslateHeader(View convertView) {
        View view = activity.getLayoutInflater().inflate(R.layout.custom_listview_header,null);

        TextView text = (TextView)view.findViewById(R.id.custom_listview_header_title);
        text.setText(activity.getString(R.string.setting_etc_translate));

        return view;
    }

    private View setAboutHeader(View convertView) {
        View view = activity.getLayoutInflater().inflate(R.layout.custom_listview_header,null);

        TextView text = (TextView)view.findViewById(R.id.custom_listview_header_title);
        text.setText(activity.getString(R.string.setting_etc_about_header));

        return view;
    }

    private View setTranslate(View convertView) {
        //翻訳
        View view = activity.getLayoutInflater().inflate(R.layout.custom_listview_content_translate_switch,null);

        TextView textView = (TextView)view.findViewById(R.id.custom_listview_content_translate_switch_textview);
        textView.setText(activity.getString(R.string.setting_etc_translate_switch));

        Switch switcher = (Switch)view.findViewById(R.id.custom_listview_content_translate_switch_switch);
        if(switcher != null) {
            //翻訳フラグをsharedpreferenceからとってくる
            SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.shared_preferences_main_key), Context.MODE_PRIVATE);
            // The stored flag is an int where 1 means on; a missing key reads as 0, so the switch
            // starts off. Its listener saves the boolean through VariableClass.setTranslateFlag
            // and rebinds the list.
            int transLateFlag = sharedPreferences.getInt(activity.getString(R.string.shared_preferences_translate_flag),0);
            if(transLateFlag == 1) {
                switcher.setChecked(true);
            } else {
                switcher.setChecked(false);
            }

            switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    VariableClass.setTranslateFlag(activity.getApplicationContext(), isChecked);

                    notifyDataSetChanged();
                }
            });
        }

        return view;
    }

    /**
     * The help, site and about link rows get no listener here; the fragment's item click handler
     * opens them by position.
     */
    private View setHelp(View convertView){
        View view = activity.getLayoutInflater().inflate(R.layout.custom_listview_content_link,null);

        TextView text = (TextView)view.findViewById(R.id.custom_listview_link_title);
        text.setText(activity.getString(R.string.setting_etc_help));

        return view;
    }

    private View setSite(View convertView) {
        View view = activity.getLayoutInflater().inflate(R.layout.custom_listview_content_link,null);

        TextView text = (TextView)view.findViewById(R.id.custom_listview_link_title);
        text.setText(activity.getString(R.string.setting_etc_website));

        return view;
    }

    private View setAboutApp(View convertView) {
        View view = activity.getLayoutInflater().inflate(R.layout.custom_listview_content_link,null);

        TextView text = (TextView)view.findViewById(R.id.custom_listview_link_title);
        text.setText(activity.getString(R.string.setting_etc_about));

        return view;
    }


    /**
     * Filler row: the header layout with an empty title, which fills trailing positions up to
     * getCount.
     */
    private View setSpaceHeader(View convertView) {
        View view = activity.getLayoutInflater().inflate(R.layout.custom_listview_header,null);

        TextView text = (TextView)view.findViewById(R.id.custom_listview_header_title);
        text.setText("");

        return view;
    }

    /**
     * The task is posted because the row built in getView is not yet in the window. When the task
     * runs, it looks up the preview through the activity, and setSaturation(0) turns the image
     * gray. Only the first view with that id found in the activity is changed, and the field keeps
     * just this latest task.
     */
    private void grayScale() {
        mHandler.post(runnable = new Runnable() {
            @Override
            public void run() {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

                ImageView iv = (ImageView) activity.findViewById(R.id.custom_listview_illust_content);
                if(iv != null) {
                    iv.setColorFilter(filter);
                    iv.invalidate();
                }
            }
        });
    }

    /**
     * Removes the filter that grayScale sets, restoring the preview's colors, using the same
     * deferred lookup through the activity.
     */
    private void colorScale() {
        mHandler.post(runnable = new Runnable() {
            @Override
            public void run() {
                ImageView iv = (ImageView) activity.findViewById(R.id.custom_listview_illust_content);
                if(iv != null) {
                    iv.setColorFilter(null);
                    iv.invalidate();
                }
            }
        });
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        activity = null;
        mainSetting = null;

        if(mHandler != null) {
            if(runnable != null) {
                mHandler.removeCallbacks(runnable);
                runnable = null;
            }
            mHandler = null;
        }
    }
}
