package com.ralvavio.app.donttouchmyphone;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SirenActivityTest {

    @Test
    public void lightsBlinkAndVolumeIsLockedUntilTheRightPasswordStopsTheAlarm() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putString("password", "3").putBoolean("runningVocalService", true).commit();
        ShadowChoreographer.setPaused(true);
        SirenActivity activity = Robolectric.buildActivity(SirenActivity.class).setup().get();
        ImageView red = (ImageView) activity.findViewById(R.id.red);
        assertEquals(R.drawable.r1, shadowOf(red.getDrawable()).getCreatedFromResId());
        assertTrue(preferences.getBoolean("running", false));

        ImageView blue = (ImageView) activity.findViewById(R.id.blue);
        Animation fadeIn = blue.getAnimation();
        end(blue);
        Animation fadeOut = blue.getAnimation();
        end(blue);
        assertSame(fadeIn, red.getAnimation());
        end(red);
        assertSame(fadeOut, red.getAnimation());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        activity.findViewById(R.id.action_settings).performClick();
        SettingActivityTest.enter("");
        assertEquals("You did not enter your password", ShadowToast.getTextOfLatestToast());
        SettingActivityTest.enter("2");
        assertEquals("your password?", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStoppedService());

        SettingActivityTest.enter("3");

        assertEquals(VocalService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertFalse(preferences.getBoolean("running", true));
        assertFalse(preferences.getBoolean("runningVocalService", true));
        end(red);
        assertSame(fadeOut, red.getAnimation());
        assertSame(fadeOut, blue.getAnimation());

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.off1invisible).getVisibility());
        assertTrue(activity.isFinishing());

        SirenActivity again = Robolectric.buildActivity(SirenActivity.class).setup().get();
        ImageView blueAgain = (ImageView) again.findViewById(R.id.blue);
        Animation fadeInAgain = blueAgain.getAnimation();
        end(blueAgain);
        assertNotSame(fadeInAgain, blueAgain.getAnimation());
        assertFalse(again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    /** Plays the light's current animation to its end, as the frames would. */
    private static void end(View light) {
        long now = AnimationUtils.currentAnimationTimeMillis();
        light.getAnimation().getTransformation(now, new Transformation());
        light.getAnimation().getTransformation(now + 1000, new Transformation());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
