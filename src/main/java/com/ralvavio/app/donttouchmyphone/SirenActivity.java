/*
 * Full-screen alarm screen that flashes red and blue images in turn and keeps the alarm going
 * until the user types the stored password. onCreate wires the views and starts two shared
 * AlphaAnimations whose end listeners hand off to each other, so the lights cycle while playS
 * stays true. The cancel view opens a keypad dialog. A matching password clears playS, stops
 * VocalService and writes "running" and "runningVocalService" as false to the default
 * SharedPreferences, while onResume writes "running" as true. Back and volume keys act only after
 * playS is cleared, and onDestroy releases this class's static player and VocalService.lastpr.
 */
package com.ralvavio.app.donttouchmyphone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.RandomAccessFile;

public class SirenActivity extends AppCompatActivity {
    public static final String EXTRA_SPEED = "speed";
    /**
     * Static, so it outlives one activity instance; stopSound and onDestroy release it but do not
     * null it.
     */
    public static MediaPlayer mp;

    private SharedPreferences prefs = null;
    private SharedPreferences.Editor editor = null;

    private String mPassword;
    private SharedPreferences preferences;
    private AdView mAdView;

    private boolean mBool;
    private int mImagetoplay;
    /**
     * The four flags record which view and which phase the animations are on, because fadeIn and
     * fadeOut are each reused for both the blue and the red view.
     */
    private boolean mBoolInRed;
    private boolean mBoolOutRed;
    private boolean mBoolInBlue;
    private boolean mBoolOutBlue;
    /**
     * True while the alarm is active; clearing it ends the light cycle at its next hand-off and
     * unlocks the back and volume keys.
     */
    private boolean playS = true;

    private int mDuration;
    private Animation fadeOut;
    private Animation fadeIn;
    private ImageView mRed;
    private ImageView mBlue;
    private ImageView mImageViewOff;
    private ImageView mOff;
    private ImageView mCancel;

    private boolean mHandlingEvent;

    private Context mContext;
    private EditText password;
    private AlertDialog builder;
    private AudioManager audio;
    private RelativeLayout mloadingPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_siren);
        /* loading circle */

        mloadingPanel = (RelativeLayout)findViewById(R.id.loadingPanel);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Each fade lasts 300 ms, so a full blue-then-red cycle of four fades takes 1200 ms.
        mDuration =  300;
        mImagetoplay = 1;
        iMin = 1;
        i = iMin;
        mRed = (ImageView)findViewById(R.id.red);
        mBlue = (ImageView)findViewById(R.id.blue);
        mImageViewOff = (ImageView)findViewById(R.id.off1invisible);
        mOff = (ImageView)findViewById(R.id.off1);
        mCancel = (ImageView) findViewById(R.id.action_settings);

        mImageViewOff.setVisibility(View.INVISIBLE);
        mCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (Build.VERSION.SDK_INT>=1){
                    get_password();
                }else {
                    // Same shutdown as an accepted password: clear playS, stop VocalService and
                    // mark both preference flags false.
                    playS = false;
                    Intent mIntent = new Intent(getBaseContext(),
                            VocalService.class);
                    getBaseContext().stopService(mIntent);
                    SharedPreferences prefs = PreferenceManager
                            .getDefaultSharedPreferences(mContext);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("running", false);
                    editor.commit();
                    editor.putBoolean("runningVocalService", false);
                    editor.commit();

                }

            }

        });

        if (mImagetoplay ==1){
            mRed.setImageResource(R.drawable.r1);
            mBlue.setImageResource(R.drawable.b1);
            mImageViewOff.setImageResource(R.drawable.off1);
        }else {
            mRed.setImageResource(R.drawable.r2);
            mBlue.setImageResource(R.drawable.b2);
            mImageViewOff.setImageResource(R.drawable.off2);
            mOff.setImageResource(R.drawable.colooff);
        }
        // The click handlers read mContext only when they run, which is after onCreate returns, so
        // assigning it here is early enough.
        mContext = this;

        mBlue.setVisibility(View.INVISIBLE);
        mRed.setVisibility(View.INVISIBLE);
        startAnim();
    }

    public void stopSound() {
        playS = false;
        if (mp != null) {
            mp.release();
        }
    }

    private int i;
    private int iMin;

    /**
     * Blue fades in first, then the end listeners chain blue out, red in, red out, blue in and so
     * on, using the flags to tell which view just finished. Example: fadeIn ends with mBoolInBlue
     * true, so blue fades out and mBoolOutBlue is set; when that fadeOut ends, red fades in.
     */
    private void startAnim() {

        fadeOut = new AlphaAnimation(1.00f, 0.00f);
        fadeIn = new AlphaAnimation(0.00f, 1.00f);


        // Only the fade-out accelerates, so each light dims slowly at first and then drops; fadeIn
        // keeps the default interpolator.
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(0);
        fadeOut.setDuration(mDuration);

        fadeIn.setStartOffset(0);
        fadeIn.setDuration(mDuration);

        mBlue.startAnimation(fadeIn);
        mBoolInBlue = true;

        fadeIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Once playS is false no further animation starts, so the cycle stops after the
                // fade in progress.
                if (playS) {

                    // Runs at the end of every fade-in, that is every 600 ms, logging heap use as
                    // a percentage of device RAM.
                    Log.i("usedmemory_percent", String.valueOf(usedmemory_percent()));
                    if (mBoolInBlue) {

                        mBlue.setAnimation(fadeOut);
                        mBlue.startAnimation(fadeOut);
                        mBoolOutBlue = true;
                        mBoolInBlue = false;

                    }
                    else {

                        mRed.setAnimation(fadeOut);
                        mRed.startAnimation(fadeOut);
                        mBoolOutRed = true;
                        mBoolInRed=false;
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });

        fadeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (playS) {

                    // mBoolOutBlue set means blue just faded out, so red takes the next fade-in;
                    // otherwise red just faded out and blue resumes.
                    if (mBoolOutBlue) {

                        mRed.setAnimation(fadeIn);
                        mRed.startAnimation(fadeIn);
                        mBoolInRed = true;
                        mBoolOutBlue = false;
                    }
                    else {

                        mBlue.setAnimation(fadeIn);
                        mBlue.startAnimation(fadeIn);
                        mBoolInBlue=true;
                        mBoolOutRed = false;

                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
    }

    /**
     * While the alarm is active, back returns unhandled and the volume keys are consumed without
     * changing the volume, since handled stays true. After the password is accepted, back finishes
     * the activity and the volume keys adjust the music stream with the system volume UI.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (playS == false) {
                    stopSound();
                    mImageViewOff.setVisibility(View.VISIBLE);
                    playS = false;
                    super.finish();
                } else {
                    handled = false;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (playS == false) {
                    audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (playS == false) {
                    audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                }
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    private void updateEditText(CharSequence newText) { // append the pressed digit

        Editable oldText = password.getText();

        // Rebuilds the whole text, e.g. "12" plus a button labelled "3" gives "123", which setText
        // then puts back into the field.
        newText = "" + oldText + newText;
        password.setText(newText);
    }

    /**
     * Builds a keypad dialog whose digit buttons 0 to 3 feed the password field through
     * updateEditText. Each call creates a new dialog and overwrites the builder and password
     * members that the handlers share.
     */
    private void get_password() {
        builder = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        final View v = inflater.inflate(R.layout.custom_dialog_password, null);

        ImageView btn_ok_pass = (ImageView) v.findViewById(R.id.btn_ok_pass);

        password = (EditText) v.findViewById(R.id.password);
        Button mbutton0 = (Button) v.findViewById(R.id.btn0);
        Button mbutton1 = (Button) v.findViewById(R.id.btn1);
        Button mbutton2 = (Button) v.findViewById(R.id.btn2);
        Button mbutton3 = (Button) v.findViewById(R.id.btn3);

        mbutton0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateEditText( mbutton0.getText() );

            }
        });

        mbutton1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateEditText( mbutton1.getText() );
            }
        });

        mbutton2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateEditText( mbutton2.getText() );
            }
        });

        mbutton3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateEditText( mbutton3.getText() );
            }
        });

        builder.setView( v );
        // Display the custom alert dialog on interface
        builder.show();
        btn_ok_pass.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String sPassword = password.getText().toString();
                // matches("") holds only for empty text, so empty input gets a toast and no
                // comparison.
                if(sPassword.matches("")){
                    Toast.makeText(getBaseContext(), "You did not enter your password", Toast.LENGTH_SHORT).show();
                }else{
                    // The stored password is read on every attempt, so a newly saved one applies
                    // at once; with nothing stored, a built-in default is compared instead.
                    mPassword = preferences.getString("password", "AAZEEZ");
                    if (sPassword.equals(mPassword)){
                        // Clearing playS before stopping the service ends the light cycle and
                        // unlocks the back key; VocalService's own playS is cleared by its
                        // stopSound.
                        playS = false;
                        builder.dismiss();
                        Intent mIntent = new Intent(getBaseContext(),
                                VocalService.class);
                        getBaseContext().stopService(mIntent);
                        SharedPreferences prefs = PreferenceManager
                                .getDefaultSharedPreferences(mContext);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("running", false);
                        editor.putBoolean("runningVocalService", false);
                        // Both flags go out in one commit, so readers see them change together.
                        editor.commit();


                    }else{
                        Toast.makeText(getBaseContext(),  "your password?", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if (mp != null)
            mp.release();
        // lastpr holds the looping sound started by VocalService, so closing this screen silences
        // it.
        if (VocalService.lastpr != null) {
            VocalService.lastpr.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // VocalService's sensor listener, while still registered, treats running=true as a trigger
        // on its next reading; the flag is written on every resume.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        editor.putBoolean("running", true);
        editor.commit();
    }

    /**
     * Measures this process's Java heap in use, not device RAM, in whole MB; integer division
     * truncates, e.g. 5,500,000 bytes gives 5.
     */
    public long memory() {
        final Runtime runtime = Runtime.getRuntime();
        final long usedMemInMB = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L;  // 1048576L bytes is 1 MB
        return usedMemInMB ;
    }

    /**
     * Reads only the first line of /proc/meminfo, which on Linux is the MemTotal entry in kB. It
     * returns null if the file can't be opened or read, and the finally block closes the reader
     * either way.
     */
    public static String getTotalRAM() {

        RandomAccessFile reader = null;
        String load = null;
        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            load = reader.readLine();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return load;
    }
    /**
     * Strips every non-digit from that line and converts kB to MB. Example: "MemTotal: 2048000 kB"
     * gives 2048000, then 2048000 * 1024 / 1048576 = 2000 MB, and 100 MB of heap in use gives 5.
     */
    public long usedmemory_percent() {
        long usedMegs = memory();
        String firstLine = getTotalRAM();
        long totalRam = Integer.parseInt(firstLine.replaceAll("[\\D]", ""));
        totalRam = (1024 * totalRam) / 1048576L;
        long percent = (100 * usedMegs) / totalRam;
        return percent;
    }

    // used to start recording
    private void startRecording() {
        // mHandlingEvent blocks repeat requests until the ResultReceiver reports back. Its Handler
        // is bound to the calling thread's looper, so the flag is cleared on that thread.
        if (mHandlingEvent) {
            return;
        }
        mHandlingEvent = true;
        final ResultReceiver receiver = new ResultReceiver(
                new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                mHandlingEvent = false;
            }
        };
        CameraService.startToStartRecording(this, 1,
                receiver);
    }
    /**
     * Hides the loading panel only when it is visible, so repeat calls change nothing.
     */
    private void hide_loading() {
        if (mloadingPanel.getVisibility() == View.VISIBLE) {
            mloadingPanel.setVisibility(View.INVISIBLE);
        }
    }
}
