package com.fenridor.Illyaalarm.etc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Alarm from the downloader service: starts the OBB download service again if it is still needed.
 */
public class ObbAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, ObbDownloaderService.class);
        } catch (Exception e) {
            Log.d("ObbAlarmReceiver", "startDownloadServiceIfRequired failed", e);
        }
    }
}
