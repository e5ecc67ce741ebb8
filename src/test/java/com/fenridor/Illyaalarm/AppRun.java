package com.fenridor.Illyaalarm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;
import com.fenridor.Illyaalarm.dataModel.ELangType;
import com.fenridor.Illyaalarm.dataModel.MasterDataManager;
import com.fenridor.Illyaalarm.dataModel.VoiceData;
import com.fenridor.Illyaalarm.etc.ObbDownloaderActivity;
import com.fenridor.Illyaalarm.etc.PlayerData;
import com.fenridor.Illyaalarm.etc.VariableClass;
import com.fenridor.Illyaalarm.etc.VoicePlayer;
import com.fenridor.Illyaalarm.startView.MainActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import cnpay.PayServerStandIn;

/** Starts the app as the launcher does and drives Robolectric's loopers; shared by the tests. */
public final class AppRun {
    private AppRun() {
    }

    /** Launcher activity, then the MainActivity it starts; the loader runs to its end. */
    public static MainActivity start() {
        reset();
        ObbDownloaderActivity obb = Robolectric.buildActivity(ObbDownloaderActivity.class).setup().get();
        Intent next = shadowOf(obb).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    /** Clears the app's static state left by an earlier test of the same JVM. */
    public static void reset() {
        set(PlayerData.class, "_inst", null);
        set(VoicePlayer.class, "instance", null);
        MasterDataManager.curLang = ELangType.jp;
        BillingServiceStandIn.reset();
        PayServerStandIn.reset();
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // An asset is named by its offset in the resource apk (the JDK hides FileDescriptor.fd).
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
    }

    /** The data source VoicePlayer hands the MediaPlayer for that voice's asset file. */
    public static DataSource voiceSource(int voiceId) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        VoiceData voice = VariableClass.getRealm(context).where(VoiceData.class).equalTo("id", voiceId).findFirst();
        try (AssetFileDescriptor afd = context.getAssets().openFd(voice.getFileName())) {
            return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (for the app's own worker threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The MediaPlayer the app's VoicePlayer is playing with, or null. */
    public static MediaPlayer player() {
        return (MediaPlayer) get(VoicePlayer.newInstance(RuntimeEnvironment.getApplication()), "mediaPlayer");
    }

    static void set(Class<?> c, String name, Object value) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Object get(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
