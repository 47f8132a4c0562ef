package com.ralvavio.app.donttouchmyphone;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by VocalService when the phone is moved with recording on: has CameraService film from
 * the front camera and closes at once, so the screen shows nothing of it.
 */
public class ActivityTransparent extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CameraService.startToStartRecording(this, 1, null);
        finish();
    }
}
