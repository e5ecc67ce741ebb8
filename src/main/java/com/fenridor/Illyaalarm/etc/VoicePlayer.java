/*
 * Keeps one shared player holding the application context and at most one MediaPlayer. play stops
 * and releases any current clip, builds a new MediaPlayer on the stream chosen by the saved volume
 * route, loads the file from the assets or the OBB folder by the voice's assetFlag, and prepares
 * and starts it on the calling thread. trialPlay plays directly, while systemVoicePlay first
 * checks the system voice setting.
 */
package com.fenridor.Illyaalarm.etc;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.fenridor.Illyaalarm.dataModel.MainSetting;
import com.fenridor.Illyaalarm.dataModel.VoiceData;

import java.io.File;

/**
 * ボイス再生（アプリで1つ）。鳴らすのは1本だけで、新しく鳴らすと前のは止まる。
 */
public class VoicePlayer {

    public enum PlayModeType {
        ALL
    }

    private static VoicePlayer instance;

    private Context context;
    private MediaPlayer mediaPlayer;

    public static VoicePlayer newInstance(Context context) {
        if (instance == null) instance = new VoicePlayer();
        // The context is replaced on every call with the application context, so the shared
        // instance does not keep an Activity.
        instance.context = context.getApplicationContext();
        return instance;
    }

    // 試聴（アルバム、ショップのサンプル）
    public void trialPlay(VoiceData voice) {
        play(voice);
    }

    // システムボイス。設定でオフか、設定が無ければ鳴らさない
    public void systemVoicePlay(VoiceData voice) {
        if (voice == null) return;
        MainSetting mainSetting = VariableClass.getRealm(context).where(MainSetting.class).findFirst();
        if (mainSetting != null && mainSetting.isSystemVoice()) play(voice);
    }

    public void stopAllVoices(PlayModeType type) {
        if (mediaPlayer == null) return;
        // stop can throw IllegalStateException when the player is in a state that does not allow
        // it, for example after prepare failed; catching it lets release and the null reset still
        // run.
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            Log.e("VoicePlayer", "stop", e);
        }
        mediaPlayer.release();
        mediaPlayer = null;
    }

    private void play(VoiceData voice) {
        if (voice == null) return;
        stopAllVoices(PlayModeType.ALL);
        try {
            mediaPlayer = new MediaPlayer();
            // 音量の出どころ：1 ならアラーム、それ以外はメディア
            mediaPlayer.setAudioStreamType(VariableClass.getVolumeRoute(context) == 1 ? AudioManager.STREAM_ALARM : AudioManager.STREAM_MUSIC);
            if (voice.isAssetFlag()) {
                AssetFileDescriptor afd = context.getAssets().openFd(voice.getFileName());
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The descriptor may be closed once setDataSource returns, as MediaPlayer has
                // taken what it needs.
                afd.close();
            } else {
                mediaPlayer.setDataSource(new File(VariableClass.obbFilePath, voice.getFileName()).getPath());
            }
            // prepare blocks until the file is ready; a failure here only logs, leaving
            // mediaPlayer set but not playing until the next stop releases it.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Log.e("VoicePlayer", "play " + voice.getFileName(), e);
        }
    }
}
