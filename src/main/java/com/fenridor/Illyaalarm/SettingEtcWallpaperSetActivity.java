/*
 * Lets the user pick a wallpaper from the unlocked illustrations. onCreate reads the current
 * choice from the intent and queries Realm for IllustData with unlockFlag true. It hands the
 * results to an inner BaseAdapter that draws a thumbnail, a name and a highlight for each row. A
 * tap looks up the same results by position, returns that illustNo as an extra and finishes.
 */
package com.fenridor.Illyaalarm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenridor.Illyaalarm.dataModel.IllustData;
import com.fenridor.Illyaalarm.etc.VariableClass;

import io.realm.RealmResults;

/**
 * Wallpaper picker: lists the unlocked illustrations with their thumbnails. The one passed in
 * intent_selected_illustNo is marked. A tap returns result_code_alarm_setting_illust with the
 * illustNo in setting_alarm_set_illust. Back returns nothing.
 */
public class SettingEtcWallpaperSetActivity extends AppCompatActivity {

    private RealmResults<IllustData> illustDatas;
    /**
     * 0 when the caller passes no illustNo. Then no row is highlighted unless an illustration has
     * number 0.
     */
    private int selectedIllustNo = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VariableClass.dbg(getApplicationContext());
        setContentView(R.layout.activity_wallpaper_set);

        selectedIllustNo = getIntent().getIntExtra(getString(R.string.intent_selected_illustNo), 0);
        // Kept in a field so the adapter and the click listener index the same list: ListView
        // position n is illustDatas.get(n).
        illustDatas = VariableClass.getRealm(this).where(IllustData.class).equalTo("unlockFlag", true).findAll();

        ListView listView = (ListView) findViewById(R.id.wallpaper_listview);
        listView.setAdapter(new WallpaperAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int illustNo = illustDatas.get(position).getIllustNo();
                Log.d("WallpaperSet", "selected " + illustNo);
                Intent data = new Intent();
                data.putExtra(getString(R.string.setting_alarm_set_illust), illustNo);
                // The result code is a resource integer rather than RESULT_OK, so the caller must
                // compare it against result_code_alarm_setting_illust.
                setResult(getResources().getInteger(R.integer.result_code_alarm_setting_illust), data);
                finish();
            }
        });
    }

    private class WallpaperAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return illustDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return illustDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the illustNo as the row id, which ties the id to the illustration rather than
            // to its position.
            return illustDatas.get(position).getIllustNo();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new one is inflated only when the ListView has none to reuse,
            // so every view below is set again on each call.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.custom_listview_wallpaper, parent, false);
            }
            IllustData illustData = illustDatas.get(position);

            ImageView thumbnail = (ImageView) convertView.findViewById(R.id.custom_listview_wallpaper_thumbnail);
            byte[] bytes = VariableClass.readBytesFromIllustFile(illustData, true, SettingEtcWallpaperSetActivity.this);
            // A null bitmap clears any image left from a recycled row. This happens when no bytes
            // were read, or when decodeByteArray cannot decode them and returns null.
            Bitmap bitmap = null;
            if (bytes != null) {
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            thumbnail.setImageBitmap(bitmap);

            TextView name = (TextView) convertView.findViewById(R.id.custom_listview_wallpaper_name);
            name.setText(illustData.getName());

            // 今の壁紙に印を付ける
            if (illustData.getIllustNo() == selectedIllustNo) {
                convertView.setBackgroundColor(ContextCompat.getColor(SettingEtcWallpaperSetActivity.this, R.color.header_pale));
            } else {
                // Needed because a recycled row may still carry the highlight of the selected
                // illustration.
                convertView.setBackgroundColor(ContextCompat.getColor(SettingEtcWallpaperSetActivity.this, android.R.color.transparent));
            }
            return convertView;
        }
    }
}
