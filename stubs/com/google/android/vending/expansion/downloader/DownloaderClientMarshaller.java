// Stand-in for the Google Play APK Expansion Downloader library, which no Maven repository serves
// (and Google Play's download server can't be had here, so nothing is ever downloaded).
// DownloaderClientMarshaller: startDownloadServiceIfRequired always answers NO_DOWNLOAD_REQUIRED;
// CreateStub gives an IStub whose Messenger no service ever writes to.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;

    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass) {
        return NO_DOWNLOAD_REQUIRED;
    }

    public static IStub CreateStub(IDownloaderClient client, Class<?> downloaderService) {
        return new IStub() {
            private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()));

            @Override
            public Messenger getMessenger() {
                return messenger;
            }

            @Override
            public void connect(Context c) {
            }

            @Override
            public void disconnect(Context c) {
            }
        };
    }
}
