/*
 * Shows the about screen by inflating activity_about, asking the PackageManager for this package's
 * versionName and writing it into about_version through the about_version format string.
 */
package com.fenridor.Illyaalarm;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

/**
 * このアプリについて: the app's name (in the layout) and its version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Stays empty if the lookup fails, so the version line is still set, just without a value.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("AboutActivity", "no package info", e);
        }

        TextView version = (TextView) findViewById(R.id.about_version);
        version.setText(getString(R.string.about_version, versionName));
    }
}
