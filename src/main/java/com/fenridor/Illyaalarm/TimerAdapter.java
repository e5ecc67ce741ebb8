/*
 * Backs a four-row list for timer settings: row 0 holds a switch bound to the stored random-voice
 * flag, and rows 1 to 3 show the script text of the voices whose ids TimerSetting stores as voice
 * 1, 2 and 3. The first TimerSetting record is loaded from Realm at construction and again on
 * updateData, and getView reads voice ids and the flag from that cached record each time it builds
 * a row. A shared-preferences translate flag chooses between plain layouts, which use the heavy
 * typeface, and translate layouts, which add each voice's getJp text. The switch state is held in
 * randomSwitchOn. The text views of rows 1 to 3 are held in fields so that the switch listener can
 * grey them out or restore them and then write the new flag back to Realm in a transaction.
 */
package com.fenridor.Illyaalarm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.fenridor.Illyaalarm.dataModel.TimerSetting;
import com.fenridor.Illyaalarm.dataModel.VoiceData;
import com.fenridor.Illyaalarm.etc.VariableClass;

public class TimerAdapter extends BaseAdapter {
    private Context context;
    private Activity activity;
    private TimerSetting timerSetting;
    private Typeface fontHeavy;
    /**
     * Starts false, so a voice row built before row 0 gets the default colors whatever the stored
     * flag is. It is set in getView for row 0 and again by the switch listener on each toggle.
     */
    private boolean randomSwitchOn = false;
    /**
     * These six views belong to the most recently built rows 1 to 3 and are assigned only in
     * getView. The switch listener writes to all six, so it expects rows 1 to 3 to have been built
     * before the switch is toggled.
     */
    private TextView voice1TitleTextView;
    private TextView voice1ScriptTextView;
    private TextView voice2TitleTextView;
    private TextView voice2ScriptTextView;
    private TextView voice3TitleTextView;
    private TextView voice3ScriptTextView;

    /**
     * Both a Context and an Activity are kept. The context serves inflation, strings, colors and
     * Realm, while the activity supplies the shared preferences read in getView. updateData runs
     * here so that timerSetting is set before the first getView.
     */
    public TimerAdapter(Context context, Activity activity) {
        super();
        VariableClass.dbg(context);
        this.context = context;
        this.activity = activity;
        this.fontHeavy = VariableClass.getFontHeavyTypeface(context);
        this.updateData();
    }

    /**
     * Replaces the cached record with the first TimerSetting in Realm. getView reads voice ids
     * from this field, so callers run this before the list is redrawn if they want changed voice
     * choices to show. getView expects a record to exist.
     */
    public void updateData() {
        this.timerSetting = VariableClass.getRealm(context).where(TimerSetting.class).findFirst();
    }

    /**
     * アイテムのレコード数を返却
     */
    @Override
    public int getCount() {
        // The count is fixed at four rows: position 0 is the random switch and positions 1 to 3
        // are the three voices. Because of this count, the default branch in getView serves only
        // positions beyond 3.
        return 4;
    }

    /**
     * idをgetするメソッド 未使用 0返却
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell the rows apart.
        return 0;
    }

    /**
     * 未使用 null返却
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * レイアウトのインフレート
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh view and ignores convertView. It therefore re-reads the
        // preferences and Realm, and it reassigns the shared text-view fields for its row.
        View view;
        LayoutInflater layoutInflater;

        // The preferences file name and the key are both string resources. A missing flag reads as
        // 0, which selects the plain layouts; only a value of 1 selects the translate layouts.
        SharedPreferences sp = this.activity.getSharedPreferences(activity.getResources().getString(R.string.shared_preferences_main_key), Context.MODE_PRIVATE);
        int translateFlag = sp.getInt(this.activity.getResources().getString(R.string.shared_preferences_translate_flag), 0);
        switch (position) {
            case 0:
                // LayoutInflaterの生成
                layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent means the layout root's params are not resolved
                // against the list.
                view = layoutInflater.inflate(R.layout.custom_listview_timer_random, null);

                String random_title = this.context.getString(R.string.timer_random_title);
                TextView voiceTitleTextView = (TextView) view.findViewById(R.id.custom_listview_timer_random_title);
                voiceTitleTextView.setText(random_title);

                // スイッチ取得
                Switch randomSwitch = (Switch) view.findViewById(R.id.custom_listview_timer_random_switch);
                // The switch is set from TimerSetting before its state is read. Rows 1 to 3 take
                // their color from it only if they are built after this row.
                randomSwitch.setChecked(this.timerSetting.isRandomVoice());
                randomSwitchOn = randomSwitch.isChecked();

                // The listener is attached after setChecked above, so restoring the stored state
                // does not fire it and does not write back to Realm. Later toggles fire it,
                // whether the user makes them or a setChecked call does.
                randomSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean onflg) {
                        // The field is updated first so that voice rows built later pick up the
                        // new state. Only the six held title and script views are recolored here;
                        // the translate views are not kept in fields, so they keep their old
                        // colors until their rows are rebuilt.
                        randomSwitchOn = onflg;
                        // A value of true greys the text with the platform darker_gray, and false
                        // restores alarmDefault. Afterwards the value is written in a Realm
                        // transaction on a freshly queried TimerSetting rather than through the
                        // cached field. That query returns the same first record that updateData
                        // loads.
                        if (randomSwitchOn) {
                            voice1TitleTextView.setTextColor(ContextCompat.getColor(buttonView.getContext(), android.R.color.darker_gray));
                            voice2TitleTextView.setTextColor(ContextCompat.getColor(buttonView.getContext(), android.R.color.darker_gray));
                            voice3TitleTextView.setTextColor(ContextCompat.getColor(buttonView.getContext(), android.R.color.darker_gray));

                            voice1ScriptTextView.setTextColor(ContextCompat.getColor(buttonView.getContext(), android.R.color.darker_gray));
                            voice2ScriptTextView.setTextColor(ContextCompat.getColor(buttonView.getContext(), android.R.color.darker_gray));
                            voice3ScriptTextView.setTextColor(ContextCompat.getColor(buttonView.getContext(), android.R.color.darker_gray));
                        } else {
                            voice1TitleTextView.setTextColor(ContextCompat.getColor(buttonView.getContext(), R.color.alarmDefault));
                            voice2TitleTextView.setTextColor(ContextCompat.getColor(buttonView.getContext(), R.color.alarmDefault));
                            voice3TitleTextView.setTextColor(ContextCompat.getColor(buttonView.getContext(), R.color.alarmDefault));

                            voice1ScriptTextView.setTextColor(ContextCompat.getColor(buttonView.getContext(), R.color.alarmDefault));
                            voice2ScriptTextView.setTextColor(ContextCompat.getColor(buttonView.getContext(), R.color.alarmDefault));
                            voice3ScriptTextView.setTextColor(ContextCompat.getColor(buttonView.getContext(), R.color.alarmDefault));
                        }

                        // トランザクション開始
                        VariableClass.getRealm(context).beginTransaction();
                        // timerSettingデータの取得
                        TimerSetting timerSetting = VariableClass.getRealm(context).where(TimerSetting.class).findFirst();
                        // ランダムボイスの値をセットする
                        timerSetting.setRandomVoice(onflg);
                        // commit(コミット)
                        VariableClass.getRealm(context).commitTransaction();
                    }
                });

                break;
            case 1:
                // The translate layout shows the script plus the voice's getJp text in a third
                // view. It leaves the script in the layout's own typeface, unlike the plain
                // branch, which applies fontHeavy.
                if (translateFlag == 1) {
                    layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = layoutInflater.inflate(R.layout.custom_listview_timer_voice_translate, null);

                    String title = this.context.getString(R.string.timer_voice1);
                    voice1TitleTextView = (TextView) view.findViewById(R.id.custom_listview_timer_voice_title);
                    voice1TitleTextView.setText(title);

                    // The stored number is matched against VoiceData's id field. The code expects
                    // a VoiceData row to exist for every voice id stored in TimerSetting.
                    int voiceNo = this.timerSetting.getTimerVoice1No();

                    VoiceData voiceData = VariableClass.getRealm(context).where(VoiceData.class).equalTo("id", voiceNo).findFirst();

                    voice1ScriptTextView = (TextView) view.findViewById(R.id.custom_listview_timer_voice_script);
                    voice1ScriptTextView.setText(voiceData.getScript());

                    String title1_translate = voiceData.getJp();

                    TextView voiceTextView1translate = (TextView) view.findViewById(R.id.custom_listview_timer_voice_script_translate);
                    voiceTextView1translate.setText(title1_translate);

                    // In the disabled look all three texts turn darker_gray. Otherwise the title
                    // and script take alarmDefault, while the translation takes cancel_gray to set
                    // it apart from the script.
                    if (randomSwitchOn) {
                        voice1TitleTextView.setTextColor(ContextCompat.getColor(this.context, android.R.color.darker_gray));
                        voice1ScriptTextView.setTextColor(ContextCompat.getColor(this.context, android.R.color.darker_gray));
                        voiceTextView1translate.setTextColor(ContextCompat.getColor(this.context, android.R.color.darker_gray));
                    } else {
                        voice1TitleTextView.setTextColor(ContextCompat.getColor(this.context, R.color.alarmDefault));
                        voice1ScriptTextView.setTextColor(ContextCompat.getColor(this.context, R.color.alarmDefault));
                        voiceTextView1translate.setTextColor(ContextCompat.getColor(this.context, R.color.cancel_gray));
                    }
                } else {
                    // The plain layout runs the same title and script lookup without the
                    // translation view, and applies fontHeavy to the script.
                    layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = layoutInflater.inflate(R.layout.custom_listview_timer_voice, null);

                    String title = this.context.getString(R.string.timer_voice1);
                    voice1TitleTextView = (TextView) view.findViewById(R.id.custom_listview_timer_voice_title);
                    voice1TitleTextView.setText(title);

                    int voiceNo = this.timerSetting.getTimerVoice1No();

                    VoiceData voiceData = VariableClass.getRealm(context).where(VoiceData.class).equalTo("id", voiceNo).findFirst();

                    voice1ScriptTextView = (TextView) view.findViewById(R.id.custom_listview_timer_voice_script);
                    voice1ScriptTextView.setText(voiceData.getScript());
                    voice1ScriptTextView.setTypeface(fontHeavy);

                    // The same color choice applies as in the translate branch, minus the
                    // translation view.
                    if (randomSwitchOn) {
                        voice1TitleTextView.setTextColor(ContextCompat.getColor(this.context, android.R.color.darker_gray));
                        voice1ScriptTextView.setTextColor(ContextCompat.getColor(this.context, android.R.color.darker_gray));
                    } else {
                        voice1TitleTextView.setTextColor(ContextCompat.getColor(this.context, R.color.alarmDefault));
                        voice1ScriptTextView.setTextColor(ContextCompat.getColor(this.context, R.color.alarmDefault));
                    }
                }

                break;

            // Rows 2 and 3 repeat row 1 using getTimerVoice2No and getTimerVoice3No with their own
            // layouts and view ids. Their views go into the voice2 and voice3 fields that the
            // switch listener recolors.
            case 2:
                if (translateFlag == 1) {
                    layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = layoutInflater.inflate(R.layout.custom_listview_timer_voice_translate2, null);

                    String title2 = this.context.getString(R.string.timer_voice2);
                    voice2TitleTextView = (TextView) view.findViewById(R.id.custom_listview_timer_voice_title2);
                    voice2TitleTextView.setText(title2);

                    int voiceNo = this.timerSetting.getTimerVoice2No();

                    VoiceData voiceData = VariableClass.getRealm(context).where(VoiceData.class).equalTo("id", voiceNo).findFirst();

                    voice2ScriptTextView = (TextView) view.findViewById(R.id.custom_listview_timer_voice_script2);
                    voice2ScriptTextView.setText(voiceData.getScript());

                    String title2_translate = voiceData.getJp();

                    TextView voiceTextView2translate = (TextView) view.findViewById(R.id.custom_listview_timer_voice_script_translate2);
                    voiceTextView2translate.setText(title2_translate);

                    if (randomSwitchOn) {
                        voice2TitleTextView.setTextColor(ContextCompat.getColor(this.context, android.R.color.darker_gray));
                        voice2ScriptTextView.setTextColor(ContextCompat.getColor(this.context, android.R.color.darker_gray));
                        voiceTextView2translate.setTextColor(ContextCompat.getColor(this.context, android.R.color.darker_gray));
                    } else {
                        voice2TitleTextView.setTextColor(ContextCompat.getColor(this.context, R.color.alarmDefault));
                        voice2ScriptTextView.setTextColor(ContextCompat.getColor(this.context, R.color.alarmDefault));
                        voiceTextView2translate.setTextColor(ContextCompat.getColor(this.context, R.color.cancel_gray));
                    }
                } else {
                    layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = layoutInflater.inflate(R.layout.custom_listview_timer_voice2, null);

                    String title2 = this.context.getString(R.string.timer_voice2);
                    voice2TitleTextView = (TextView) view.findViewById(R.id.custom_listview_timer_voice_title2);
                    voice2TitleTextView.setText(title2);

                    int voiceNo = this.timerSetting.getTimerVoice2No();

                    VoiceData voiceData = VariableClass.getRealm(context).where(VoiceData.class).equalTo("id", voiceNo).findFirst();

                    voice2ScriptTextView = (TextView) view.findViewById(R.id.custom_listview_timer_voice_script2);
                    voice2ScriptTextView.setText(voiceData.getScript());
                    voice2ScriptTextView.setTypeface(fontHeavy);

                    if (randomSwitchOn) {
                        voice2TitleTextView.setTextColor(ContextCompat.getColor(this.context, android.R.color.darker_gray));
                        voice2ScriptTextView.setTextColor(ContextCompat.getColor(this.context, android.R.color.darker_gray));
                    } else {
                        voice2TitleTextView.setTextColor(ContextCompat.getColor(this.context, R.color.alarmDefault));
                        voice2ScriptTextView.setTextColor(ContextCompat.getColor(this.context, R.color.alarmDefault));
                    }
                }

                break;

            case 3:

                if (translateFlag == 1) {
                    layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = layoutInflater.inflate(R.layout.custom_listview_timer_voice_translate3, null);

                    String title3 = this.context.getString(R.string.timer_voice3);
                    voice3TitleTextView = (TextView) view.findViewById(R.id.custom_listview_timer_voice_title3);
                    voice3TitleTextView.setText(title3);

                    int voiceNo = this.timerSetting.getTimerVoice3No();

                    VoiceData voiceData = VariableClass.getRealm(context).where(VoiceData.class).equalTo("id", voiceNo).findFirst();

                    // Row 3's script view is looked up by custom_listview_voice_content3 in both
                    // of its layouts, not by the script-id pattern that rows 1 and 2 use.
                    voice3ScriptTextView = (TextView) view.findViewById(R.id.custom_listview_voice_content3);
                    voice3ScriptTextView.setText(voiceData.getScript());

                    String title3_translate = voiceData.getJp();

                    TextView voiceTextView3translate = (TextView) view.findViewById(R.id.custom_listview_timer_voice_script_translate3);
                    voiceTextView3translate.setText(title3_translate);

                    if (randomSwitchOn) {
                        voice3TitleTextView.setTextColor(ContextCompat.getColor(this.context, android.R.color.darker_gray));
                        voice3ScriptTextView.setTextColor(ContextCompat.getColor(this.context, android.R.color.darker_gray));
                        voiceTextView3translate.setTextColor(ContextCompat.getColor(this.context, android.R.color.darker_gray));
                    } else {
                        voice3TitleTextView.setTextColor(ContextCompat.getColor(this.context, R.color.alarmDefault));
                        voice3ScriptTextView.setTextColor(ContextCompat.getColor(this.context, R.color.alarmDefault));
                        voiceTextView3translate.setTextColor(ContextCompat.getColor(this.context, R.color.cancel_gray));
                    }
                } else {
                    layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = layoutInflater.inflate(R.layout.custom_listview_timer_voice3, null);

                    String title3 = this.context.getString(R.string.timer_voice3);
                    voice3TitleTextView = (TextView) view.findViewById(R.id.custom_listview_timer_voice_title3);
                    voice3TitleTextView.setText(title3);

                    int voiceNo = this.timerSetting.getTimerVoice3No();

                    VoiceData voiceData = VariableClass.getRealm(context).where(VoiceData.class).equalTo("id", voiceNo).findFirst();

                    voice3ScriptTextView = (TextView) view.findViewById(R.id.custom_listview_voice_content3);
                    voice3ScriptTextView.setText(voiceData.getScript());
                    voice3ScriptTextView.setTypeface(fontHeavy);

                    if (randomSwitchOn) {
                        voice3TitleTextView.setTextColor(ContextCompat.getColor(this.context, android.R.color.darker_gray));
                        voice3ScriptTextView.setTextColor(ContextCompat.getColor(this.context, android.R.color.darker_gray));
                    } else {
                        voice3TitleTextView.setTextColor(ContextCompat.getColor(this.context, R.color.alarmDefault));
                        voice3ScriptTextView.setTextColor(ContextCompat.getColor(this.context, R.color.alarmDefault));
                    }
                }
                break;
            // With a count of four, this branch is reached only for positions beyond 3. It
            // inflates a title layout with no data bound to it.
            default:
                layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.custom_listview_timer_title, null);
                break;
        }
        // Every branch assigns view, so a row view is returned for any position.
        return view;
    }
}
