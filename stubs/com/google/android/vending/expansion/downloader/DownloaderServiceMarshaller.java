// Stand-in for the Google Play APK Expansion Downloader library, which no Maven repository serves
// (and Google Play's download server can't be had here, so nothing is ever downloaded).
// DownloaderServiceMarshaller: the client's proxy to the service. There is no download to abort and
// no service to tell about the client, so both requests are only logged.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;
import android.util.Log;

public class DownloaderServiceMarshaller {
    private static final String TAG = "DownloaderStandIn";

    public static IDownloaderService CreateProxy(Messenger msg) {
        return new IDownloaderService() {
            @Override
            public void requestAbortDownload() {
                Log.d(TAG, "requestAbortDownload: no download runs");
            }

            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Log.d(TAG, "onClientUpdated: no download service to tell");
            }
        };
    }
}
