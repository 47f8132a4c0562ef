package com.ralvavio.app.donttouchmyphone;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PACKAGE = "com.ralvavio.app.donttouchmyphone";

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void startShowsFullScreenWithAdsGoneAndAppEventsFollowingTheScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share).getVisibility());
        assertTrue(((ViewGroup) activity.findViewById(R.id.relAds)).getChildAt(0) instanceof AdView);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loadingPanel).getVisibility());
        assertEquals("activateApp " + PACKAGE, lastAppEvent());

        controller.pause();
        assertEquals("deactivateApp " + PACKAGE, lastAppEvent());
    }

    @Test
    public void shareSendsTheStoreLinkThroughAChooser() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Phone Alarm", send.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());
        assertEquals("https://play.google.com/store/apps/details?id=" + PACKAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backOpensTheExitDialogWhoseButtonsCloseRateAndLeave() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog dialog = pressBack(activity);
        assertTrue(dialog.isShowing());
        assertTrue(((ViewGroup) shadowOf(dialog).getView().findViewById(R.id.relAdsDial)).getChildAt(0) instanceof AdView);
        shadowOf(dialog).getView().findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog = pressBack(activity);
        shadowOf(dialog).getView().findViewById(R.id.btn_rate).performClick();
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), shadowOf(activity).getNextStartedActivity().getData());

        shadowOf(dialog).getView().findViewById(R.id.btn_yes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateOpensTheWebPageWhereNoStoreAppAnswers() {
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + PACKAGE);
        answerWith(new Intent(Intent.ACTION_VIEW, web));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        shadowOf(pressBack(activity)).getView().findViewById(R.id.btn_rate).performClick();

        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void playOpensSettingsAndFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.play).performClick();

        assertEquals(new ComponentName(activity, SettingActivity.class), shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void armedWithoutRecordingGoesStraightToTheSirenAndEndsTheProcess() {
        vocalServiceRuns();

        assertTrue(Exits.exits(new Runnable() {
            @Override
            public void run() {
                Robolectric.buildActivity(MainActivity.class).create();
            }
        }));

        Intent siren = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SirenActivity.class.getName(), siren.getComponent().getClassName());
        assertTrue((siren.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void armedWithRecordingStopsBothServicesOnlyForTheRightPassword() {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putInt("mRecord", 1).putString("password", "12").putBoolean("running", true)
                .putBoolean("runningVocalService", true).commit();
        vocalServiceRuns();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        SettingActivityTest.enter("");
        assertEquals("You did not enter a new password", ShadowToast.getTextOfLatestToast());
        SettingActivityTest.enter("2");
        assertEquals("your password?", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStoppedService());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingPanel).getVisibility());

        SettingActivityTest.enter("12");

        assertEquals(VocalService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertEquals(CameraService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loadingPanel).getVisibility());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("running", true));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("runningVocalService", true));
    }

    private AlertDialog pressBack(MainActivity activity) {
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void vocalServiceRuns() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(mContext, VocalService.class);
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(Collections.singletonList(info));
    }

    /** Only the given intent finds an activity; every other start fails as on a device without it. */
    static void answerWith(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "browser.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    private static String lastAppEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppEventsLogger");
        return logs.get(logs.size() - 1).msg;
    }
}
