/*
 * Background service that watches the accelerometer and raises the alarm once. onCreate turns the
 * stored sensitivity into a threshold, registers the sensor listener and sets
 * "runningVocalService" true. Each reading updates a filtered change in acceleration. When that
 * passes the threshold, or when the "running" preference is true, action() opens
 * ActivityTransparent or SirenActivity, in the latter case also starting the chosen looping sound
 * and vibration, and then unregisters the listener. The static playS and players are shared with
 * the vibration thread and with SirenActivity, and onDestroy stops them.
 */
package com.ralvavio.app.donttouchmyphone;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

public class VocalService extends Service {
    private static final int NOTIFICATION_Id = 1;
    public static MediaPlayer mp;
    /**
     * Static and volatile so the thread started by vibrate sees stopSound's change and leaves its
     * loop.
     */
    private static volatile boolean playS = true;
    /**
     * Set on the first trigger and not cleared here, so action() runs at most once per service
     * instance.
     */
    private boolean mAction;
    /**
     * Keeps the last player runSound started, so a later run or SirenActivity.onDestroy can
     * release it.
     */
    public static MediaPlayer lastpr;

    private Context mContext;


    private float mAccel; // acceleration apart from gravity
    private float mAccelCurrent; /// current acceleration including gravity
    private float mAccelLast; /// last acceleration including gravity

    private int mVibratePref;
    private Vibrator vib;

    private int mAlarmPref;
    private int mSoundSelect;
    private int mRecord;
    private SensorManager mSensorManager;
    private Runnable background_mpS;
    private SharedPreferences preferences;

    private double mMaxmAccel;
    private double mMax = 5.0, mMin = 0.1f;

    private final SensorEventListener mSensorListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent se) {
            float x = se.values[0];
            float y = se.values[1];
            float z = se.values[2];
            mAccelLast = mAccelCurrent;
            // Magnitude including gravity, about 9.8 for a phone at rest.
            mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
            float delta = mAccelCurrent - mAccelLast;
            // Keeps 90% of the previous value and adds the new change, so quick jolts build up and
            // slow drift decays; e.g. from 0, two deltas of 1.5 give 1.5 then 2.85.
            mAccel = mAccel * 0.9f + delta; // perform low-cut filter

            boolean running = preferences.getBoolean("running", false);
            if (running == true) {
                action();
            }

            // Both checks may fire on one event; the mAction guard makes the second call do
            // nothing.
            if (mAccel > mMaxmAccel) {
                action();
            }

        }

        private void action() {
            if (!mAction) {
                mAction = true;

                // With mRecord 1 only the transparent activity opens, with no sound or vibration.
                if (mRecord ==1) {
                    Intent dialogIntent = new Intent(getBaseContext(), ActivityTransparent.class);
                    // A service context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(dialogIntent);
                } else {
                    Intent dialogIntent = new Intent(getBaseContext(), SirenActivity.class);
                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(dialogIntent);

                    // Preferences are re-read here so settings changed since onCreate apply; by
                    // default alarm and vibration are on and sound 4 is used.
                    preferences = PreferenceManager
                            .getDefaultSharedPreferences(getBaseContext());
                    mAlarmPref = preferences.getInt("mAlarmPref", 1);
                    mVibratePref = preferences.getInt("mVibratePref", 1);
                    mSoundSelect = preferences.getInt("mSoundSelect", 4);
                    playS = true;  // to run a vibrate and sound
                    if (mVibratePref == 1) {
                        vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        vibrate(vib);
                    }

                    if (mAlarmPref == 1) {
                        runSound();
                    }
                }

                stopListening();
            }
        }

        private void runSound() {
            if (mSoundSelect == 0) {
                mSoundSelect = 1;
            }
            // Looks up a raw resource named "a" plus the number, e.g. the default 4 gives "a4".
            int sound = SettingActivity.getStringIdentifier(getBaseContext(), "a" + mSoundSelect, "raw");
            mp = MediaPlayer.create(getBaseContext(), sound);
            // The previous player is released before lastpr is replaced, so only one looping sound
            // is held.
            if (lastpr != null) {
                lastpr.release();
                lastpr = null;
            }

            mp.setLooping(true);
            mp.start();
            lastpr = mp;

        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {


        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        preferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        mMaxmAccel = preferences.getInt("mAccel", 50);
        mRecord = preferences.getInt("mRecord", 0);
        // Maps the 0 to 100 setting linearly onto 0.1 to 5.0 and then flips it, so higher settings
        // give lower thresholds. Example: 80 gives 4.9 * 80 / 100 + 0.1 = 4.02, then 5.1 - 4.02 =
        // 1.08; the default 50 gives 2.55.
        mMaxmAccel = ((mMax - mMin) * mMaxmAccel / 100) + mMin;
        mMaxmAccel = (mMax + mMin) - mMaxmAccel;


        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorManager.registerListener(mSensorListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);

        mAccel = 0.00f;
        // Starting both at gravity keeps the first delta near zero for a phone at rest, instead of
        // a jump from 0 to 9.8.
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("runningVocalService", true);
        editor.commit();
    }

    // Unregister the listener

    public void stopListening() {
        mSensorManager.unregisterListener(mSensorListener, mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after killing it, which reruns
        // onCreate with fresh state.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("onDestroy", "onDestroy");
        stopListening();
        stopNotification();
        stopSound();
        stopSelf();

        // stopSound has already nulled mp, so this check only matters if mp was set again in
        // between.
        if (mp != null)
            mp.release();
        if (lastpr != null)
            lastpr.release();
    }

    public void stopSound() {
        playS = false;
        if (mp != null) {
            mp.release();
            mp = null;
        }

    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // vibrates every second on a background thread while playS is set
    public static void vibrate(Vibrator vib) {

        // Each pass sleeps one second and then starts a one-second vibration. playS is checked
        // only at the top of the loop, so one more vibration can start after it is cleared.
        Runnable background_mpS = new Runnable() {
            @Override
            public void run() {

                while (playS) {

                    try {

                        Thread.sleep(1000L); //1000 milliseconds is one second.
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    vib.vibrate(1000L);

                }

            }
        };
        new Thread(background_mpS).start();
    }

    public void stopNotification() {
        // Cancels the notification posted under NOTIFICATION_Id.
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(NOTIFICATION_Id);
    }
}
