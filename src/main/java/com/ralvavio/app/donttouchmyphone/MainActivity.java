package com.ralvavio.app.donttouchmyphone;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;

public class MainActivity extends Activity {
    private SharedPreferences preferences;
    public static int mRecord;
    private ImageView mPlay;
    private boolean mLoadingInProgress = true;
    private RelativeLayout mloadingPanel;
    private int mDuration = 100;
    private Context mContext;
    private AlertDialog builder;
    private EditText password;
    private String mPassword;

    private RelativeLayout adViewContainer;
    private AdView adView;

    private AdView adViewFb;


    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mContext = this;

        mloadingPanel = (RelativeLayout)findViewById(R.id.loadingPanel);
        adViewContainer = (RelativeLayout)findViewById(R.id.relAds);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // mRecord is read once here into a static field shared by every instance and compared only
        // with 0 and 1 in this class.
        mRecord  = preferences.getInt("mRecord", 0);

        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                hide_relativelayout();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad)
            {
                // Interstitial displayed callback
            }


            @Override
            public void onError(Ad ad, AdError adError)
            {
                hide_relativelayout();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Every interstitial outcome ends in hide_relativelayout, which also sets
                // mLoadingInProgress to false and so enables the exit dialog on Back.
                hide_relativelayout();
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                try {
                    // show may throw if the activity is no longer in a state to show it, so any
                    // failure falls back to clearing the loading panel.
                    interstitialAd.show();
                }
                catch (Exception e){
                    hide_relativelayout();
                }
            }
            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }
        });


        // A running VocalService with mRecord 0 skips this screen: SirenActivity starts in a new
        // task, and this process ends before any ad or listener below is set up.
        if (myServiceRun(VocalService.class) && mRecord == 0){
            Intent dialogIntent = new Intent(getBaseContext(), SirenActivity.class);
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(dialogIntent);
            finish();
            // System.exit kills the whole process right after finish, so nothing after this branch
            // runs and onDestroy may never be called.
            System.exit(0);
        } else if (myServiceRun(VocalService.class) && mRecord == 1){
            show_loading();
            get_password(mContext);
        } else {
          // The interstitial loads only when VocalService is not running; its listener shows it as
          // soon as it loads.
          interstitialAd.loadAd();
        }



        adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);
        // Add the ad view to your activity layout
        adViewContainer.addView(adView);
        // Request an ad
        adView.loadAd();




        // Remove the notification bar from the window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mPlay = (ImageView)findViewById(R.id.play);
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent goToNextActivity = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(goToNextActivity);
                // This activity finishes once SettingActivity starts, so Back from settings will
                // not return here.
                finish();
            }
        });

        ImageView mShare = (ImageView)findViewById(R.id.share);

        mShare.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View view) {
                                          // The shared link is built from the running package
                                          // name, so it follows the application ID with no
                                          // hard-coded value.
                                          String urlToShare = "https://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName();
                                          Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                          sharingIntent.setType("text/plain");
                                          sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getText(R.string.app_name));
                                          // Add data to the intent, the receiving app will decide what to do with it.
                                          sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, urlToShare);
                                          // An empty chooser title leaves the system's default
                                          // title in place.
                                          startActivity(Intent.createChooser(sharingIntent,""));
                                      }
                                  }
        );

    }


    private boolean myServiceRun(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so the check sees VocalService however
        // many others run. The match compares full class names.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }



    /**
     * Each ad is destroyed only if it was created; the process exit branch in onCreate can skip
     * this method entirely.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        if (adView != null) {
            adView.destroy();
        }

        if (adViewFb != null){
            adViewFb.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The activate and deactivate calls are paired across onResume and onPause so app event
        // logging follows when this screen is in the foreground.
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back re-opens the password dialog while VocalService runs with mRecord 1, and each
            // press builds a new dialog over the last one.
            if (myServiceRun(VocalService.class) && mRecord == 1){
                show_loading();
                get_password(mContext);
            }

            if (!mLoadingInProgress) {
                hide_relativelayout();
                exitByBackKey();
            }
            // Returning false without calling super means Back never finishes the activity by
            // itself; leaving goes through the exit dialog's yes button.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }



    protected void exitByBackKey() {

        final AlertDialog builder = new AlertDialog.Builder(this).create();
        View v = LayoutInflater.from(this).inflate(R.layout.custom_dialog, null);
        final RelativeLayout mRel = (RelativeLayout) v.findViewById(R.id.loadingPanel);
        // The dialog's own loading panel is hidden at once and again when the rectangle ad loads
        // or fails.
        if (mRel.getVisibility() == View.VISIBLE) {
            mRel.setVisibility(View.INVISIBLE);
        }
        ImageView mbtn_no = (ImageView) v.findViewById(R.id.btn_no);
        final ImageView mbtn_yes = (ImageView) v.findViewById(R.id.btn_yes);
        ImageView mBtn_rate = (ImageView) v.findViewById(R.id.btn_rate);

        RelativeLayout adViewContainerDial = (RelativeLayout)v.findViewById(R.id.relAdsDial);
        // Each call to exitByBackKey destroys the earlier rectangle AdView and makes a new one, so
        // onDestroy destroys only the last one.
        if (adViewFb != null) {
            adViewFb.destroy();
        }
        adViewFb = new AdView(this, "YOUR_RECTANGLE_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);
        // Add the ad view to your activity layout
        adViewContainerDial.addView(adViewFb);
        // Request an ad
        adViewFb.loadAd();


        adViewFb.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (mRel.getVisibility() == View.VISIBLE) {
                    mRel.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (mRel.getVisibility() == View.VISIBLE) {
                    mRel.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        builder.setView(v);
        // The dialog is shown before the button listeners are set; this works because the clicks
        // only happen later on the UI thread.
        builder.show();
        mbtn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finish so it is not left attached to a finishing
                // activity.
                builder.dismiss();
                ((Activity) mContext).finish();
            }
        });

        mBtn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + getBaseContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // These flags open the store page as a separate document task that is left out of
                // this app's back history.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName())));
                }
            }
        });

        mbtn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
    }

    public void hide_relativelayout() {
        // This flag starts true and is only ever set to false here. Until an ad callback or a
        // correct password calls this, Back does nothing.
        mLoadingInProgress = false;
        if (mloadingPanel.getVisibility() == View.VISIBLE) {
            mloadingPanel.setVisibility(View.INVISIBLE);
        }
    }

    public void show_loading() {

        if (mloadingPanel.getVisibility() == View.INVISIBLE) {
            mloadingPanel.setVisibility(View.VISIBLE);
        }
    }

    private void updateEditText(CharSequence newText){
        // Each key press appends its button's label to the current text, so the password can only
        // be built from the four digit buttons.
        newText = password.getText() + newText.toString();
        password.setText(newText);
    }


    private void get_password(final Context mContext) {

        // The dialog is kept in a field, replacing any earlier one, so the OK handler dismisses
        // the latest dialog.
        builder = new AlertDialog.Builder(mContext).create();
        View v = LayoutInflater.from(mContext).inflate(R.layout.custom_dialog_password, null);
        ImageView btn_ok_pass = (ImageView) v.findViewById(R.id.btn_ok_pass);
        password =(EditText) v.findViewById(R.id.password);
        final Button mbutton0 = (Button)v.findViewById(R.id.btn0);
        final Button mbutton1 = (Button)v.findViewById(R.id.btn1);
        final Button mbutton2 = (Button)v.findViewById(R.id.btn2);
        final Button mbutton3 = (Button)v.findViewById(R.id.btn3);

        mbutton0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateEditText(mbutton0.getText());
            }
        });

        mbutton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateEditText(mbutton1.getText());
            }
        });

        mbutton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateEditText(mbutton2.getText());
            }
        });

        mbutton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateEditText(mbutton3.getText());
            }
        });


        builder.setView(v);
        builder.show();


        btn_ok_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sPassword = password.getText().toString();

                // An empty entry only shows a toast; matches("") is true only for an empty string.
                if (sPassword.matches("")) {
                    Toast.makeText(mContext, "You did not enter a new password", Toast.LENGTH_SHORT).show();
                }else {

                    // A fixed default is compared when no password is stored, so the entry must
                    // match it exactly, case included.
                    mPassword = preferences.getString("password", "AAZEEZ");

                    if (sPassword.equals(mPassword)) {

                        builder.dismiss();
                        // Both services are stopped only after the password matches; a wrong entry
                        // leaves them running and the dialog open.
                        Intent mIntent = new Intent(mContext, VocalService.class);
                        mContext.stopService(mIntent);
                        Intent mIntent1 = new Intent(mContext, CameraService.class);
                        mContext.stopService(mIntent1);

                        hide_relativelayout();

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                        SharedPreferences.Editor editor;
                        editor = prefs.edit();
                        // Both flags are written and committed one after the other; each commit
                        // writes to storage synchronously.
                        editor.putBoolean("running", false);
                        editor.commit();
                        editor.putBoolean("runningVocalService", false);
                        editor.commit();

                    } else {
                        Toast.makeText(mContext, "your password?", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }




}
