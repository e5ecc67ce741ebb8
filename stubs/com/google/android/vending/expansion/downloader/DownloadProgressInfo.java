// Stand-in for the Google Play APK Expansion Downloader library, which no Maven repository serves
// (and Google Play's download server can't be had here, so nothing is ever downloaded).
// DownloadProgressInfo: the progress figures handed to IDownloaderClient.onDownloadProgress
// (sizes in bytes, time in milliseconds, speed in bytes per millisecond).
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
    public long mTimeRemaining;
    public float mCurrentSpeed;

    public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining, float currentSpeed) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
        mTimeRemaining = timeRemaining;
        mCurrentSpeed = currentSpeed;
    }
}
