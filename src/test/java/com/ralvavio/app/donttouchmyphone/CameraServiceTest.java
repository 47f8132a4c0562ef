package com.ralvavio.app.donttouchmyphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraServiceTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void motionWithRecordingOnFilmsFromTheFrontCameraIntoTheFileThatSettingsOpens() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt("mRecord", 1).commit();
        shadowOf((SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Robolectric.buildService(VocalService.class).create();

        VocalServiceTest.move(3f);

        Intent transparent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityTransparent.class.getName(), transparent.getComponent().getClassName());
        assertTrue((transparent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(VocalService.mp);
        ActivityTransparent activity = Robolectric.buildActivity(ActivityTransparent.class, transparent).setup().get();
        assertTrue(activity.isFinishing());
        ServiceController<CameraService> camera = Robolectric.buildService(CameraService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        Field field = CameraService.class.getDeclaredField("mMediaRecorder");
        field.setAccessible(true);
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field.get(camera.get()));

        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.VideoSource.CAMERA, recorder.getVideoSource());
        assertEquals(MediaRecorder.AudioSource.CAMCORDER, recorder.getAudioSource());
        assertTrue(new File(recorder.getOutputPath()).createNewFile());
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.playvideo).performClick();
        assertNull(ShadowToast.getLatestToast());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        camera.destroy();

        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertTrue(shadowOf(recorder.getCamera()).isReleased());
    }

    @Implements(Camera.class)
    public static class ShadowUnavailableCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowUnavailableCamera.class)
    public void aCameraThatCannotBeOpenedAnswersTheFailureAndStops() {
        final int[] answer = {Integer.MIN_VALUE};
        CameraService.startToStartRecording(mContext, 1, new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                answer[0] = resultCode;
            }
        });
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();

        ServiceController<CameraService> camera = Robolectric.buildService(CameraService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_CANCELED, answer[0]);
        assertTrue(shadowOf(camera.get()).isStoppedBySelf());
        camera.destroy();
    }
}
