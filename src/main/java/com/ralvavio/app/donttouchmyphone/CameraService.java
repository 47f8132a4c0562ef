package com.ralvavio.app.donttouchmyphone;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records video and sound from one camera into <external storage>/Util.MyCameraApp/
 * VIDSAM_<Util.timeStamp>.mp4 until the service is stopped.
 */
public class CameraService extends Service {
    private static final String EXTRA_CAMERA_ID = "cameraId";
    private static final String EXTRA_RESULT_RECEIVER = "resultReceiver";

    private Camera mCamera;
    private MediaRecorder mMediaRecorder;

    /**
     * The receiver, where one is given, is answered with RESULT_OK once recording has started, or
     * RESULT_CANCELED if it failed.
     */
    public static void startToStartRecording(Context context, int cameraId, ResultReceiver resultReceiver) {
        Intent mIntent = new Intent(context, CameraService.class);
        mIntent.putExtra(EXTRA_CAMERA_ID, cameraId);
        mIntent.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver);
        context.startService(mIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = Activity.RESULT_OK;
        if (mMediaRecorder == null) {
            try {
                startRecording(intent.getIntExtra(EXTRA_CAMERA_ID, 1));
            } catch (Exception e) {
                Log.e("CameraService", "recording failed", e);
                releaseCamera();
                result = Activity.RESULT_CANCELED;
                stopSelf();
            }
        }
        ResultReceiver resultReceiver = intent.getParcelableExtra(EXTRA_RESULT_RECEIVER);
        if (resultReceiver != null) {
            resultReceiver.send(result, null);
        }
        return START_NOT_STICKY;
    }

    private void startRecording(int cameraId) throws IOException {
        mCamera = Camera.open(cameraId);
        // The camera needs a preview surface to record, though nothing shows it.
        mCamera.setPreviewTexture(new SurfaceTexture(0));
        mCamera.startPreview();
        mCamera.unlock();

        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setCamera(mCamera);
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(""), Util.MyCameraApp);
        mediaStorageDir.mkdirs();
        Util.timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        mMediaRecorder.setOutputFile(mediaStorageDir.getPath() + File.separator + "VIDSAM_" + Util.timeStamp + ".mp4");
        mMediaRecorder.prepare();
        mMediaRecorder.start();
    }

    private void releaseCamera() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (mCamera != null) {
            mCamera.lock();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaRecorder != null) {
            mMediaRecorder.stop();
        }
        releaseCamera();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
