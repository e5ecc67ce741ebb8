// Stand-in for the Google Play APK Expansion Downloader library, which no Maven repository serves
// (and Google Play's download server can't be had here, so nothing is ever downloaded).
// DownloaderClientMarshaller: startDownloadServiceIfRequired always answers NO_DOWNLOAD_REQUIRED.
// CreateStub gives a working IStub: messages sent to its Messenger reach the client while it is
// connected (MSG_STATE with arg1 = state, MSG_PROGRESS with obj = DownloadProgressInfo,
// MSG_SERVICE_CONNECTED with obj = the service's Messenger). No service ever sends one.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;

    public static final int MSG_STATE = 1;
    public static final int MSG_PROGRESS = 2;
    public static final int MSG_SERVICE_CONNECTED = 3;

    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass) {
        return NO_DOWNLOAD_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient client, Class<?> downloaderService) {
        return new IStub() {
            private boolean connected;

            private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (!connected) {
                        return;
                    }
                    switch (msg.what) {
                        case MSG_STATE:
                            client.onDownloadStateChanged(msg.arg1);
                            break;
                        case MSG_PROGRESS:
                            client.onDownloadProgress((DownloadProgressInfo) msg.obj);
                            break;
                        case MSG_SERVICE_CONNECTED:
                            client.onServiceConnected((Messenger) msg.obj);
                            break;
                        default:
                    }
                }
            });

            @Override
            public Messenger getMessenger() {
                return messenger;
            }

            @Override
            public void connect(Context c) {
                connected = true;
            }

            @Override
            public void disconnect(Context c) {
                connected = false;
            }
        };
    }
}
