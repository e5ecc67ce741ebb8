/*
 * Acts as the client of the expansion-file downloader library: download state callbacks drive a
 * progress screen, and a completed download leads to mounting the OBB file and then opening
 * MainActivity. Mounting handles an already-mounted file by force-unmounting and remounting,
 * retries other failures a few times, and deletes the file once retries run out. Failures end in
 * stopAllDownload or wifiDisable, which abort the service, disconnect the stub and show one error
 * dialog; stopAllDownload also counts repeated failures in SharedPreferences. lastState, written
 * by onDownloadStateChanged, decides whether stopAllDownload acts, and isDisplayPopup keeps the
 * error dialog to one per activity. onCreate itself forwards straight to MainActivity and
 * finishes.
 */
package com.fenridor.Illyaalarm.etc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.fenridor.Illyaalarm.R;
import com.fenridor.Illyaalarm.startView.MainActivity;

import java.io.File;

public class ObbDownloaderActivity extends AppCompatActivity implements IDownloaderClient {
    private static final String LOG_TAG = "LVLDownloader";
    /**
     * Version of the expected main expansion file; together with obbFileSize it feeds xAPKS, which
     * expansionFilesDelivered and mountObbFile use to build the file name.
     */
    static int apkVersion = 82;
    /**
     * Exact byte size the expansion file must have for expansionFilesDelivered to accept it.
     */
    static long obbFileSize = 7173174;
    static int timeoutSec = 15;
    static String message = "def";

    private static final float SMOOTHING_FACTOR = 0.005f;

    private TextView mStatusText;
    private TextView mProgressFraction;
    private TextView mProgressPercent;
    private TextView mAverageSpeed;
    private TextView mTimeRemaining;
    private ProgressBar mPB;

    private IStub mDownloaderClientStub;
    private IDownloaderService mRemoteService;

    /**
     * Built during static initialization from apkVersion and obbFileSize. Those fields are
     * declared above it, so their values are already set; declaring them below would pass 0 and 0.
     */
    private static final XAPKFile xAPKS = new XAPKFile(
            true, // true signifies a main file
            apkVersion, // the version of the APK that the file was uploaded against
            obbFileSize // the length of the file in bytes
    );

    /**
     * User interface
     */
    private View mDashboard, mCellMessage;
    private Button mPauseButton, mWiFiSettingsButton;
    private boolean mStatePaused;

    private int mState;

    private boolean mCancelValidation;

    private ObbDownloaderActivity obbDownloaderActivity = null;

    private boolean isDisplayPopup = false;

    Handler handler = null;
    Runnable runnable = null;

    /**
     * Most recent download state, stored by onDownloadStateChanged and read by stopAllDownload to
     * decide whether an error dialog is due.
     */
    int lastState = 0;
    /**
     * Count of mount retries in this activity, never reset; with MOUNT_CONDITION at 3, a failing
     * file is tried five times before it is deleted (see mountObbFile).
     */
    private int mountCounter = 0;
    private int MOUNT_CONDITION = 3;

    /**
     * Update the status text when the download state changes.
     */
    private void setState(int newState) {
        // Only a real change rewrites the status text, so repeated callbacks with the same state
        // leave the view alone.
        if (mState != newState) {
            mState = newState;
            mStatusText.setText(Helpers.getDownloaderStringResourceIDFromState(newState));
        }
    }

    private void setButtonPausedState(boolean paused) {
        mStatePaused = paused;
    }

    /**
     * 拡張ファイルが配信済みかチェック
     */
    boolean expansionFilesDelivered() {
        // Builds the expected file name from the main flag and version, then checks that the file
        // exists with exactly mFileSize bytes; the false argument keeps a file of the wrong size
        // instead of deleting it.
        XAPKFile xf = xAPKS;
        String fileName = Helpers.getExpansionAPKFileName(this, xf.mIsMain, xf.mFileVersion);
        return Helpers.doesFileExist(this, fileName, xf.mFileSize, false);
    }


    /**
     * Connect the stub to our service on start.
     */
    @Override
    protected void onStart() {
        // The stub is null until initializeDownloadUI creates it, and again after stopAllDownload,
        // wifiDisable or onDestroy clear it, so only a live stub gets connected.
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.connect(this);
        }
        super.onStart();
    }

    /**
     * Disconnect the stub from our service on stop
     */
    @Override
    protected void onStop() {
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.disconnect(this);
        }
        super.onStop();
    }

    /**
     * ダウンロード画面を表示（ライブラリ）
     */

    private void initializeDownloadUI() {

        // The stub binds this client to ObbDownloaderService, and onStart and onStop connect and
        // disconnect it. The download area starts hidden, and displayDownloadProgress shows it
        // once the state reaches downloading.
        mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, ObbDownloaderService.class);
        setContentView(R.layout.activity_splash);
        ((RelativeLayout) findViewById(R.id.DownloadRelative)).setVisibility(View.INVISIBLE);

        ImageView loadingAnimeImageView = (ImageView) findViewById(R.id.irikuma_anime);
        // The cast requires the layout to give this ImageView an AnimationDrawable background; any
        // other drawable throws ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingAnimeImageView.getBackground();
        animationDrawable.start();

        TextView downloadText = (TextView)findViewById(R.id.downloadText);
        downloadText.setTypeface(VariableClass.getFontHeavyTypeface(getApplicationContext()));
        downloadText.setText(getString(R.string.download_now));


        mPB = (ProgressBar) findViewById(R.id.progressBar);
        mStatusText = (TextView) findViewById(R.id.statusText);
        mProgressFraction = (TextView) findViewById(R.id.progressAsFraction);
        mProgressPercent = (TextView) findViewById(R.id.progressAsPercentage);
        mAverageSpeed = (TextView) findViewById(R.id.progressAverageSpeed);
        mTimeRemaining = (TextView) findViewById(R.id.progressTimeRemaining);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VariableClass.dbg(getApplicationContext());

        // Goes straight to MainActivity, so neither the download UI nor the downloader stub is set
        // up on this path.
        toMainActivity();
    }

    /**
     * マウント実行
     */
    public void mountObbFile(){
        Toast.makeText(this, "mountObbFile", Toast.LENGTH_LONG).show();

        XAPKFile xapkFile = xAPKS;
        // The name uses apkVersion, the same version as xAPKS, and generateSaveFileName turns it
        // into the full path where the downloader saves the file.
        String fileName = Helpers.getExpansionAPKFileName(this, xapkFile.mIsMain, apkVersion);
        fileName = Helpers.generateSaveFileName(this, fileName);

        OnObbStateChangeListener obbStateChangeListener = new OnObbStateChangeListener() {
            @Override
            public void onObbStateChange(String path, int state) {
                // The reported path is kept in VariableClass before any branch, because the
                // unmount and remount below reuse it.
                VariableClass.obbFilePath = path;
                displayStatus(state);
                if (state == OnObbStateChangeListener.MOUNTED) {
                    toMainActivity();
                } else if (state == OnObbStateChangeListener.ERROR_ALREADY_MOUNTED) {
                    // An already-mounted file is force-unmounted (the true argument) and then
                    // mounted again. Success in the remount opens MainActivity, and any failure in
                    // either step ends in stopAllDownload.
                    OnObbStateChangeListener obbStateChangeListener = new OnObbStateChangeListener() {
                        @Override
                        public void onObbStateChange(String path, int state) {
                            super.onObbStateChange(path, state);
                            displayStatus(state);
                            if (state == OnObbStateChangeListener.UNMOUNTED) {
                                OnObbStateChangeListener obbStateChangeListener = new OnObbStateChangeListener() {
                                    @Override
                                    public void onObbStateChange(String path, int state) {
                                        super.onObbStateChange(path, state);
                                        displayStatus(state);
                                        if (state == OnObbStateChangeListener.MOUNTED) {
                                            // マウント成功
                                            toMainActivity();
                                        } else {
                                            stopAllDownload();
                                        }
                                    }
                                };
                                StorageManager storageMgr = (StorageManager) getSystemService(STORAGE_SERVICE);
                                storageMgr.mountObb(VariableClass.obbFilePath, null, obbStateChangeListener);
                            } else {
                                stopAllDownload();
                            }
                        }
                    };
                    StorageManager storageMgr = (StorageManager)getSystemService(STORAGE_SERVICE);
                    storageMgr.unmountObb(VariableClass.obbFilePath, true, obbStateChangeListener);
                } else if (MOUNT_CONDITION < mountCounter) {
                    XAPKFile xapkFile = xAPKS;
                    String fileName = Helpers.getExpansionAPKFileName(getApplicationContext(), xapkFile.mIsMain, apkVersion);
                    fileName = Helpers.generateSaveFileName(getApplicationContext(), fileName);
                    // Once the file is deleted, expansionFilesDelivered no longer finds it.
                    File fileToDelete = new File(fileName);
                    if (fileToDelete.exists()) {
                        boolean isDeleted = fileToDelete.delete();
                        if (isDeleted){
                            Log.d("obbファイルを削除しました。","");
                        }else{
                            Log.d("obbファイルを削除できませんでした。","");
                        }
                    }
                    stopAllDownload();
                } else {
                    mountCounter++;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mountObbFile();
                }
            }
        };
        StorageManager storageMgr = (StorageManager)getSystemService(STORAGE_SERVICE);
        storageMgr.mountObb(fileName, null, obbStateChangeListener);
    }

    @Override
    public void onServiceConnected(Messenger m) {
        // Builds a proxy to the service from its Messenger and hands the service this client's
        // Messenger, so state and progress callbacks can reach this activity.
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    @Override
    public void onDownloadStateChanged(final int newState) {
        // The first switch only picks a state name for a diagnostic toast; the second sets the
        // progress bar mode and the paused flag.
        setState(newState);

        String message = "default";
        switch (newState) {
            case IDownloaderClient.STATE_IDLE:
                // STATE_IDLE means the service is listening, so it's
                // safe to start making caller requests.
                message = "STATE_IDLE";
                break;
            case IDownloaderClient.STATE_FETCHING_URL:
                message = "STATE_FETCHING_URL";
                break;
            case IDownloaderClient.STATE_CONNECTING:
                message = "STATE_CONNECTING";
                break;
            case IDownloaderClient.STATE_DOWNLOADING:
                message = "STATE_DOWNLOADING";
                break;

            case IDownloaderClient.STATE_FAILED_CANCELED:
                message = "STATE_FAILED_CANCELED";
                break;
            case IDownloaderClient.STATE_FAILED:
                message = "STATE_FAILED";
                break;
            case IDownloaderClient.STATE_FAILED_FETCHING_URL:
                message = "STATE_FAILED_FETCHING_URL";
                break;
            case IDownloaderClient.STATE_FAILED_UNLICENSED:
                message = "STATE_FAILED_UNLICENSED";
                break;
            case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
                message = "STATE_PAUSED_NEED_CELLULAR_PERMISSION";
                break;

            case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
                message = "STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION";
                break;
            case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
                message = "STATE_PAUSED_BY_REQUEST";
                break;
            case IDownloaderClient.STATE_PAUSED_ROAMING:
                message = "STATE_PAUSED_ROAMING";
                break;
            case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
                message = "STATE_PAUSED_SDCARD_UNAVAILABLE";
                break;
            case IDownloaderClient.STATE_COMPLETED:
                message = "STATE_COMPLETED";
                break;
            default:
        }
        Toast.makeText(this, "newState = " + message, Toast.LENGTH_LONG).show();

        // Stored before the second switch, so a failed mount after STATE_COMPLETED finds lastState
        // set to COMPLETED when stopAllDownload checks it.
        lastState = newState;

        boolean paused;
        boolean indeterminate;
        switch (newState) {
            case IDownloaderClient.STATE_IDLE:
                // STATE_IDLE means the service is listening, so it's
                // safe to start making caller requests.
                indeterminate = true;
                paused = false;

                break;
            case IDownloaderClient.STATE_FETCHING_URL:
            case IDownloaderClient.STATE_CONNECTING:
                indeterminate = true;
                paused = false;

                break;
            case IDownloaderClient.STATE_DOWNLOADING:
                indeterminate = false;
                paused = false;

                // Only the downloading state reveals the download area.
                displayDownloadProgress();
                break;
            case IDownloaderClient.STATE_FAILED_CANCELED:
            case IDownloaderClient.STATE_FAILED:
            case IDownloaderClient.STATE_FAILED_FETCHING_URL:
            case IDownloaderClient.STATE_FAILED_UNLICENSED:
                paused = true;
                indeterminate = false;
                break;

            case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
            case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
                // Both cellular-permission pauses abort the download and show the restart dialog;
                // the return skips the progress bar update below.
                wifiDisable();
                return;
            case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
                paused = true;
                indeterminate = false;
                break;
            case IDownloaderClient.STATE_PAUSED_ROAMING:
            case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
                paused = true;
                indeterminate = false;
                break;
            case IDownloaderClient.STATE_COMPLETED:
                // Completion fills the bar and starts mounting; the return skips the bar mode and
                // paused-flag update below.
                onDownloadProgressMax();
                mountObbFile();
                return;

            default:
                // Unlisted states count as paused with an indeterminate bar.
                paused = true;
                indeterminate = true;
        }

        mPB.setIndeterminate(indeterminate);
        setButtonPausedState(paused);
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {

        mAverageSpeed.setText(getString(R.string.kilobytes_per_second,
                Helpers.getSpeedString(progress.mCurrentSpeed)));
        mTimeRemaining.setText(getString(R.string.time_remaining,
                Helpers.getTimeRemaining(progress.mTimeRemaining)));

        // Byte counts are shifted right by 8 (divided by 256) before the int cast, so large totals
        // fit ProgressBar's int range; a total of 7173174 bytes gives a max of 28020. Max and
        // progress use the same shift, so their ratio is kept.
        mPB.setMax((int) (progress.mOverallTotal >> 8));
        mPB.setProgress((int) (progress.mOverallProgress >> 8));
        // The percentage uses the full long values: 3586587 of 7173174 bytes gives 358658700 /
        // 7173174 = 50. A total of 0 makes this division throw ArithmeticException.
        mProgressPercent.setText(Long.toString(progress.mOverallProgress
                * 100 /
                progress.mOverallTotal) + "%");
        mProgressFraction.setText(Helpers.getDownloadProgressString
                (progress.mOverallProgress,
                        progress.mOverallTotal));
    }

    /**
     * Sets fixed finished values (100 of 100, zero speed and time) rather than reading a progress
     * record.
     */
    public void onDownloadProgressMax() {

        mAverageSpeed.setText(getString(R.string.kilobytes_per_second,
                "0"));
        mTimeRemaining.setText(getString(R.string.time_remaining,
                "0"));

        mPB.setMax(100);
        mPB.setProgress(100);
        mProgressPercent.setText("100%");
        mProgressFraction.setText("");
    }

    /**
     * メイン画面遷移
     */
    private void toMainActivity() {
        Toast.makeText(this, "toMainActivity", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // finish removes this activity from the back stack, so Back from MainActivity does not
        // return here.
        startActivity(intent);
        finish();
    }

    /**
     * ダウンロード表示
     */
    private void displayDownloadProgress(){
        Toast.makeText(this, "download progress", Toast.LENGTH_LONG).show();
        // This local Handler belongs to the calling thread's Looper and posts the visibility
        // change to run after the current callback; it shadows the handler field, so onDestroy's
        // cleanup does not cover this post.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ((RelativeLayout) findViewById(R.id.DownloadRelative)).setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * ダウンロード停止
     */
    private void stopAllDownload() {
        Toast.makeText(this, "stopAllDownload = " + String.valueOf(lastState), Toast.LENGTH_LONG).show();
        // Acts only after a failure state, or after a completed download whose mount failed, and
        // only once per activity, because isDisplayPopup is never reset.
        if ((lastState == IDownloaderClient.STATE_COMPLETED
                    || lastState == IDownloaderClient.STATE_FAILED_CANCELED
                    || lastState == IDownloaderClient.STATE_FAILED
                    || lastState == IDownloaderClient.STATE_FAILED_FETCHING_URL
                    || lastState == IDownloaderClient.STATE_FAILED_UNLICENSED)
                && !isDisplayPopup) {
            isDisplayPopup = true;

            // Both references are nulled after abort and disconnect, so onStop, onDestroy and
            // wifiDisable skip them afterwards.
            if (mRemoteService != null) {
                mRemoteService.requestAbortDownload();
                mRemoteService = null;
            }

            if (mDownloaderClientStub != null) {
                mDownloaderClientStub.disconnect(this);
                mDownloaderClientStub = null;
            }

            int OBB_ERROR_LIMIT = 3;

            SharedPreferences data = getSharedPreferences(getString(R.string.shared_preferences_main_key), Context.MODE_PRIVATE);
            // The counter lives in SharedPreferences, so it counts failures across launches.
            // Trace: stored values 0, 1, 2 and 3 show the restart message and save 1, 2, 3 and 4;
            // at 4, 3 < 4 holds, so the reinstall message is shown and 0 is saved.
            int obbErrorCounter = data.getInt(getString(R.string.shared_preferences_obb_error_counter), 0);
            CommonDialogFragment commonDialogFragment;
            if (OBB_ERROR_LIMIT < obbErrorCounter) {
                commonDialogFragment = CommonDialogFragment.newInstance(getString(R.string.download_error_reinstall), CommonDialogFragment.DialogType.no_button);
                commonDialogFragment.show(getSupportFragmentManager(), "");
                obbErrorCounter = 0;  // reset OBB error counter;
                SharedPreferences.Editor editor = data.edit();
                editor.putInt(getString(R.string.shared_preferences_obb_error_counter), obbErrorCounter);
                // commit writes the count synchronously and returns once it is saved.
                editor.commit();
            } else {
                commonDialogFragment = CommonDialogFragment.newInstance(getString(R.string.download_error_restart), CommonDialogFragment.DialogType.no_button);
                commonDialogFragment.show(getSupportFragmentManager(), "");
                obbErrorCounter++;
                SharedPreferences.Editor editor = data.edit();
                editor.putInt(getString(R.string.shared_preferences_obb_error_counter), obbErrorCounter);
                editor.commit();
            }
        }
    }

    private void wifiDisable() {
        Toast.makeText(this, "wifi disable = " + String.valueOf(lastState), Toast.LENGTH_LONG).show();
        // Shares the isDisplayPopup guard with stopAllDownload, so at most one error dialog
        // appears per activity; unlike stopAllDownload, it leaves the persisted failure counter
        // unchanged and acts whatever lastState holds.
        if (!isDisplayPopup) {
            isDisplayPopup = true;

            if (mRemoteService != null) {
                mRemoteService.requestAbortDownload();
                mRemoteService = null;
            }

            if (mDownloaderClientStub != null) {
                mDownloaderClientStub.disconnect(this);
                mDownloaderClientStub = null;
            }

            CommonDialogFragment commonDialogFragment =
                    CommonDialogFragment.newInstance(getString(R.string.download_error_restart), CommonDialogFragment.DialogType.no_button);
            commonDialogFragment.show(getSupportFragmentManager(),"");

        }
    }

    @Override
    protected void onDestroy() {
        // View references are dropped after super.onDestroy. A posted runnable is removed only if
        // it was stored in the runnable field, and the download is aborted and the stub
        // disconnected only if earlier paths have not already done so.
        this.mCancelValidation = true;
        super.onDestroy();

        mPB = null;
        mStatusText = null;
        mProgressFraction = null;
        mProgressPercent = null;
        mAverageSpeed = null;
        mTimeRemaining = null;
        mDashboard = null;
        mCellMessage = null;
        mPauseButton = null;
        mWiFiSettingsButton = null;

        if (handler != null) {
            if (runnable != null) {
                handler.removeCallbacks(runnable);
                runnable = null;
            }
            handler = null;
        }

        if (mRemoteService != null) {
            mRemoteService.requestAbortDownload();
            mRemoteService = null;
        }

        if (mDownloaderClientStub != null) {
            mDownloaderClientStub.disconnect(this);
            mDownloaderClientStub = null;
        }
        obbDownloaderActivity = null;

    }

    /**
     * for TEST
     */
        private void displayStatus(int state) {
            // Shows the OBB state name in a toast; any code not listed appears as default.
            String message = "default";
            switch (state) {
                case OnObbStateChangeListener.MOUNTED:
                    message = "MOUNTED";
                    break;
                case OnObbStateChangeListener.ERROR_PERMISSION_DENIED:
                    message = "ERROR_PERMISSION_DENIED";
                    break;
                case OnObbStateChangeListener.UNMOUNTED:
                    message = "UNMOUNTED";
                    break;
                case OnObbStateChangeListener.ERROR_INTERNAL:
                    message = "ERROR_INTERNAL";
                    break;
                case OnObbStateChangeListener.ERROR_NOT_MOUNTED:
                    message = "ERROR_NOT_MOUNTED";
                    break;
                case OnObbStateChangeListener.ERROR_ALREADY_MOUNTED:
                    message = "ERROR_ALREADY_MOUNTED";
                    break;
                case OnObbStateChangeListener.ERROR_COULD_NOT_MOUNT:
                    message = "ERROR_COULD_NOT_MOUNT";
                    break;
                case OnObbStateChangeListener.ERROR_COULD_NOT_UNMOUNT:
                    message = "ERROR_COULD_NOT_UNMOUNT";
                    break;
            }

            Toast.makeText(getApplicationContext(), "obbListener = " + message, Toast.LENGTH_LONG).show();
        }

    /**
     * Information about a downloadable expansion file of the application.
     */
    public static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;

        /**
         * Package-private, so only code in this package can create entries, and all three fields
         * are final and fixed here.
         */
        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes the Back key press so the user cannot leave this screen with Back; the release
        // event and every other key go to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
