package com.ralvavio.app.donttouchmyphone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    private SettingActivity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void sensitivityShowsTheStoredPercentAndFollowsTheSeekBar() {
        SeekBar seekBar = (SeekBar) mActivity.findViewById(R.id.seekBar1);
        assertEquals(80, seekBar.getProgress());
        assertEquals("80%", text(R.id.txt_mAccel));

        seekBar.setProgress(30);

        assertEquals("30 %", text(R.id.txt_mAccel));
        assertFalse(mPreferences.contains("mAccel"));
    }

    @Test
    public void alarmAndVibrateToggleButOneStaysOnAndCancelRestoresThem() {
        click(R.id.alarm_btn);
        assertEquals(R.drawable.noalarm, icon(R.id.alarm_btn));
        assertEquals(0, mPreferences.getInt("mAlarmPref", 1));

        click(R.id.vibrate);
        assertEquals(R.drawable.novibrate, icon(R.id.vibrate));
        assertEquals(R.drawable.alarm, icon(R.id.alarm_btn));
        assertEquals(0, mPreferences.getInt("mVibratePref", 1));
        assertEquals(1, mPreferences.getInt("mAlarmPref", 0));

        click(R.id.alarm_btn);
        assertEquals(R.drawable.vibrate, icon(R.id.vibrate));
        assertEquals(1, mPreferences.getInt("mVibratePref", 0));
        assertEquals(0, mPreferences.getInt("mAlarmPref", 1));

        click(R.id.vibrate);
        assertTrue(Exits.exits(new Runnable() {
            @Override
            public void run() {
                click(R.id.cancel);
            }
        }));

        assertEquals(1, mPreferences.getInt("mAlarmPref", 0));
        assertEquals(1, mPreferences.getInt("mVibratePref", 0));
        assertEquals(MainActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void recordingTogglesOnlyWithMountedStorage() {
        click(R.id.record);
        assertEquals("SDCard is not mounted", ShadowToast.getTextOfLatestToast());
        assertEquals(100, shadowOf((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(R.drawable.nocamera, icon(R.id.record));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(R.id.record);
        assertEquals(R.drawable.record, icon(R.id.record));
        assertEquals(1, mPreferences.getInt("mRecord", 0));

        click(R.id.record);
        assertEquals(R.drawable.nocamera, icon(R.id.record));
        assertEquals(0, mPreferences.getInt("mRecord", 1));
    }

    @Test
    public void sirenChoicePlaysTheChosenSoundAndKeepsIt() {
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });

        click(R.id.warning);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spinner spinner = (Spinner) shadowOf(dialog).getView().findViewById(R.id.spinner1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertTrue(players.isEmpty());

        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, players.size());
        assertEquals(R.raw.a2, shadowOf(players.get(0)).getSourceResId());
        assertTrue(players.get(0).isPlaying());
        assertFalse(dialog.isShowing());
        arm("1");
        assertEquals(2, mPreferences.getInt("mSoundSelect", 0));
    }

    @Test
    public void moreAppsOpensTheStoreSearchOrItsWebPage() {
        click(R.id.moregame);
        assertEquals(Uri.parse("market://search?q=pub%3Aexamplestudio&c=apps"), shadowOf(mActivity).getNextStartedActivity().getData());

        Uri web = Uri.parse("https://play.google.com/store/search?q=pub%3Aexamplestudio&c=apps");
        MainActivityTest.answerWith(new Intent(Intent.ACTION_VIEW, web));
        click(R.id.moregame);
        assertEquals(web, shadowOf(mActivity).getNextStartedActivity().getData());
    }

    @Test
    public void armSavesTheSettingsCountsDownThenStartsTheServiceAndEnds() {
        ((SeekBar) mActivity.findViewById(R.id.seekBar1)).setProgress(30);
        click(R.id.vibrate);
        click(R.id.ok);
        enter("");
        assertEquals("You did not enter a password", ShadowToast.getTextOfLatestToast());
        assertFalse(mPreferences.contains("password"));

        arm("30");

        assertEquals(30, mPreferences.getInt("mAccel", 0));
        assertEquals(4, mPreferences.getInt("mSoundSelect", 0));
        assertEquals("30", mPreferences.getString("password", null));
        assertEquals(View.INVISIBLE, mActivity.findViewById(R.id.ok).getVisibility());
        assertEquals(View.INVISIBLE, mActivity.findViewById(R.id.cancel).getVisibility());
        TextView countDown = (TextView) mActivity.findViewById(R.id.count_down);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fonts/digital-7.ttf", shadowOf(countDown.getTypeface()).getFontDescription().getFamilyName());
        assertEquals("4", countDown.getText().toString());
        assertNull(shadowOf(mActivity).getNextStartedService());

        assertTrue(Exits.exits(new Runnable() {
            @Override
            public void run() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            }
        }));

        assertEquals(0, mPreferences.getInt("mVibratePref", 1));
        assertEquals(1, mPreferences.getInt("mAlarmPref", 0));
        assertEquals(VocalService.class.getName(), shadowOf(mActivity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void playVideoNeedsARecordingAndTheRightPassword() throws Exception {
        click(R.id.playvideo);
        assertEquals("no video", ShadowToast.getTextOfLatestToast());

        Util.timeStamp = "20260101_120000";
        File folder = new File(Environment.getExternalStoragePublicDirectory(""), Util.MyCameraApp);
        File recording = new File(folder, "VIDSAM_20260101_120000.mp4");
        assertTrue(folder.mkdirs() && recording.createNewFile());
        mPreferences.edit().putString("password", "21").commit();
        click(R.id.playvideo);
        enter("2");
        assertEquals("your password?", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        enter("21");

        assertEquals(CameraService.class.getName(), shadowOf(mActivity).getNextStoppedService().getComponent().getClassName());
        Intent view = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(Uri.fromFile(recording), view.getData());
    }

    private void arm(String password) {
        click(R.id.ok);
        enter(password);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Types the digits on the latest keypad dialog, after clearing it, and presses its OK. */
    static void enter(String digits) {
        View keypad = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((EditText) keypad.findViewById(R.id.password)).setText("");
        for (char digit : digits.toCharArray()) {
            keypad.findViewById(keypad.getResources().getIdentifier("btn" + digit, "id", keypad.getContext().getPackageName())).performClick();
        }
        keypad.findViewById(R.id.btn_ok_pass).performClick();
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        return shadowOf(((ImageView) mActivity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
