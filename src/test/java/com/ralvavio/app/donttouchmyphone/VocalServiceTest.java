package com.ralvavio.app.donttouchmyphone;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VocalServiceTest {
    /**
     * The application context also serves the system services that the shadows below wrap.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();
    private ShadowSensorManager mSensors;

    @Before
    public void setUp() {
        mSensors = shadowOf((SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE));
        // Robolectric's sensor manager starts with no sensors. move() fires on the default
        // accelerometer, so one must be registered.
        mSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // ShadowMediaPlayer fails on any data source it has no MediaInfo for. Every source here
        // lasts 1000 ms and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
    }

    @Test
    public void motionOpensTheSirenLoopsTheSoundVibratesAndStopsListening() throws Exception {
        // Written before create, because the service reads its settings then. Sound choice 2 is
        // expected to load R.raw.a2 below.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt("mAccel", 80).putInt("mSoundSelect", 2).commit();
        ServiceController<VocalService> controller = Robolectric.buildService(VocalService.class).create().startCommand(0, 1);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("runningVocalService", false));

        // A reading 2 above gravity must be enough to trigger at sensitivity 80.
        move(2f);

        Intent siren = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SirenActivity.class.getName(), siren.getComponent().getClassName());
        assertTrue((siren.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        MediaPlayer siren2 = VocalService.mp;
        assertEquals(R.raw.a2, shadowOf(siren2).getSourceResId());
        assertTrue(siren2.isPlaying() && siren2.isLooping());
        // The service unregisters after the first trigger, so one shake raises the alarm only
        // once.
        assertTrue(mSensors.getListeners().isEmpty());
        ShadowVibrator vibrator = shadowOf((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE));
        // The vibration may start off this thread, so poll for up to 3 s (30 × 100 ms).
        for (int i = 0; i < 30 && !vibrator.isVibrating(); i++) {
            Thread.sleep(100);
        }
        assertEquals(1000L, vibrator.getMilliseconds());

        controller.destroy();

        // Destroy must release the player and clear the static, or the next test would see this
        // one's player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(siren2).getState());
        assertNull(VocalService.mp);
    }

    @Test
    public void aHigherSensitivityTriggersOnLessMotion() {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt("mAccel", 0).commit();
        ServiceController<VocalService> controller = Robolectric.buildService(VocalService.class).create();
        // At sensitivity 0 a jolt of 4 is not enough, and the service keeps listening.
        move(4f);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(mSensors.getListeners().isEmpty());
        controller.destroy();

        // At sensitivity 100 even 0.5 triggers. With alarm and vibration off, no player is
        // created.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt("mAccel", 100).putInt("mAlarmPref", 0).putInt("mVibratePref", 0).commit();
        controller = Robolectric.buildService(VocalService.class).create();
        move(0.5f);
        assertEquals(SirenActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(VocalService.mp);
        controller.destroy();
    }

    /** One accelerometer reading that is the given amount above gravity. */
    static void move(float jolt) {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Every registered listener gets the reading. A jolt of 2 gives z = 9.80665 + 2 =
        // 11.80665.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{0f, 0f, SensorManager.GRAVITY_EARTH + jolt}).build());
    }
}
