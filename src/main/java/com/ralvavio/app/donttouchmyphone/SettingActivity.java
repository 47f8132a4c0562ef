/*
 * Lets the user set up a phone-watch session before it starts: a seek bar sets a sensitivity
 * percentage, image toggles switch alarm, vibration and recording, a spinner dialog previews and
 * picks a siren, and OK asks for a new keypad password. All choices live in the default
 * SharedPreferences, written through the editor field and reread through preferences, so each
 * toggle is committed at once. After OK, a five-second countdown saves the alarm and vibration
 * flags, starts VocalService and ends the process. Cancel restores the alarm and vibration values
 * read at creation and returns to MainActivity. A second keypad dialog checks the stored password
 * before stopping CameraService and opening the recorded video, while banner and interstitial ads
 * load on creation and the loading panel hides once the interstitial ends or fails.
 */
package com.ralvavio.app.donttouchmyphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;

public class SettingActivity extends Activity implements SeekBar.OnSeekBarChangeListener{
	
	private SeekBar seekBar1 ;
	private TextView mtxt_mAccel ;
    private SharedPreferences prefs=null;
    private  SharedPreferences.Editor editor=null;
	private Intent mIntent ;
	private ImageView mVibrate,mPlayVideo,mMoreGame,mAlarm,mOk, mCancel, mCamera  ;
	/**
	 * The fields ending in 0 hold the values read in onCreate and are what Cancel writes back; the
	 * others follow the toggles. A flag of 1 means on and 0 off, and mAccel is the seek bar
	 * position shown as a percentage.
	 */
	private int mVibratePref,mAlarmPref,mAccel,mRecord,mVibratePref0,mAlarmPref0,mRecord0 ;
	private EditText password ;
	private TextView mCountDown;
	
		/**
		 * The countdown shown before monitoring starts. Together with mSecondsLeft below it starts
		 * at 5 seconds.
		 */
		private CountDownTimer mCountDownTimerStart;
		private int duration_ms= 5*1000;
		private long mSecondsLeft =  duration_ms / 1000 ;	
	
	private RelativeLayout mloadingPanel;
	private SharedPreferences preferences;
	/**
	 * Holds the dialog built by get_password so its OK handler can dismiss it; set_password uses
	 * its own local dialog instead.
	 */
	private AlertDialog builder ;
	/**
	 * mp is the player for the current siren preview and lastpr the one started before it, which
	 * runSound stops and releases when a new preview begins.
	 */
	private MediaPlayer mp, lastpr ;
	
	
	
	private InterstitialAd interstitialAd;
	private AdView adView;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		mloadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);


		// The interstitial is shown as soon as it loads, and dismissal, a load error, a logged
		// impression or a failed show each hide the loading panel, so the panel goes away
		// whichever way the ad ends.
		interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");

		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				hide_relativelayout();

			}

			@Override
			public void onError(Ad ad, AdError adError) {
				hide_relativelayout();

			}

			@Override
			public void onAdLoaded(Ad ad) {
				try {
					interstitialAd.show();

				} catch (Exception ex) {
					hide_relativelayout();
				}
				
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				hide_relativelayout();

			}
		});

		interstitialAd.loadAd();

		
		
		 
		  RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.relAds);
	        adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);
	        adViewContainer.addView(adView);
	        adView.loadAd();
	        
	        mCountDown = (TextView)findViewById(R.id.count_down);
			
		    
			// The count_down text uses a digital-style font loaded from the app's assets folder.
			Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/digital-7.ttf");
			
			 mCountDown.setTypeface(custom_font); 
			
		    
		    seekBar1 = (SeekBar)findViewById(R.id.seekBar1);
		    mtxt_mAccel = (TextView)findViewById(R.id.txt_mAccel);

			preferences = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this);
		    // The sensitivity defaults to 80 when nothing is stored; the seek bar and its label
		    // both start from it, and onProgressChanged keeps mAccel in step afterwards.
		    mAccel = preferences.getInt("mAccel",80);
		    seekBar1.setProgress(mAccel);
		    mtxt_mAccel.setText(mAccel+"%");
		    Log.i("lol", Build.VERSION.SDK_INT+"");
		    seekBar1.setOnSeekBarChangeListener(this);
		    
		    mMoreGame = (ImageView)findViewById(R.id.moregame);
		    mPlayVideo = (ImageView)findViewById(R.id.playvideo);
		    
		    mPlayVideo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					 // The expected recording is public external storage root / Util.MyCameraApp /
					 // VIDSAM_ plus Util.timeStamp plus .mp4, the same path open_dir opens; only
					 // when that file exists does the password check run.
					 File mediaStorageDir = new File(Environment .getExternalStoragePublicDirectory(""), Util.MyCameraApp);
					 File fileexist = new File(mediaStorageDir.getPath() + File.separator+ "VIDSAM_"+Util.timeStamp+".mp4");
					
					if(fileexist.exists())
					{
						
						if(Build.VERSION.SDK_INT>=1)
						{
							get_password();
						}
						else
						{
							playS = false ;
							
							Intent mIntent = new Intent(getBaseContext(), VocalService.class);
							getBaseContext().stopService(mIntent);
							
							open_dir();
						}

						
						
					}
					else
					{
						
						Toast.makeText(getBaseContext(), "no video", Toast.LENGTH_LONG).show();
					}
					
				}
			});
            
		    
		    mMoreGame.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 moreGames();
					
				}
			});

	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);


			preferences = PreferenceManager.getDefaultSharedPreferences(this);
			// The chained assignment keeps a snapshot in the 0 fields for Cancel. Alarm and
			// vibration default to on, recording to off.
			mAlarmPref0 = mAlarmPref = preferences.getInt("mAlarmPref",1);
			mVibratePref0 = mVibratePref = preferences.getInt("mVibratePref",1) ;
			mRecord0 =mRecord = preferences.getInt("mRecord", 0);

			
			// With recording enabled, any running VocalService is stopped as soon as this screen
			// opens.
			if(mRecord == 1)
			{
				playS = false ;
				Intent mIntent = new Intent(getBaseContext(), VocalService.class);
				getBaseContext().stopService(mIntent);
				
			}
			
	        prefs=PreferenceManager.getDefaultSharedPreferences(this);
	        editor=prefs.edit();

		    Display display = getWindowManager().getDefaultDisplay();
		    Point size = new Point();
		    display.getSize(size);
		    int width = size.x;
		    int height = size.y;
		    

	        // The display size in pixels is stored under widthSize and heightSize; this local
	        // editor shadows the field but writes to the same default preferences file.
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	        SharedPreferences.Editor editor = prefs.edit();

			editor.putInt("widthSize", width);
			editor.putInt("heightSize", height);
			editor.commit();

	        	
			mOk = (ImageView)findViewById(R.id.ok) ;
			mCancel=(ImageView)findViewById(R.id.cancel) ; 
			mAlarm=(ImageView)findViewById(R.id.alarm_btn) ; 
			mVibrate=(ImageView)findViewById(R.id.vibrate) ;
			mCamera=(ImageView)findViewById(R.id.record) ;
			
			// Each icon is set from the stored flag, so the screen matches preferences before any
			// toggle is tapped.
			if(mRecord == 0)
			{
				mCamera.setImageResource(R.drawable.nocamera);
			}
			else
			{
				 mCamera.setImageResource(R.drawable.record);
			}
			
			if(mVibratePref == 0)
			{
				mVibrate.setImageResource(R.drawable.novibrate);
			}
			else
			{
				 mVibrate.setImageResource(R.drawable.vibrate);
			}
			
			if(mAlarmPref == 0)
			{
				 mAlarm.setImageResource(R.drawable.noalarm);
			}
			else
			{
				 mAlarm.setImageResource(R.drawable.alarm);
			}
			
			ImageView mWarning = (ImageView)findViewById(R.id.warning) ; 
			mWarning.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
                selectSiren();
					
				}
			});
			
			mVibrate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					check_vibrate();
					
				}
			});
			
			
			mCamera.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Recording can be toggled only while external storage is mounted; otherwise a
					// toast and a 100 ms vibration signal the refusal.
					if (hasStorage() == false)
					{

						Toast.makeText(getApplicationContext(), "SDCard is not mounted",
								Toast.LENGTH_LONG).show();
						Vibrator v2 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						v2.vibrate(100);
			
					} else {
						check_camera() ;
			
					}
					
				}
			});
			
			mAlarm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					check_alarm() ;
					
				}
			});
			
			mOk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
					
					if (Build.VERSION.SDK_INT >= 1) {

                       set_password() ;

					}
					else
					{

                        editor.putInt("mAccel",mAccel);
                        editor.putInt("mSoundSelect", mSoundSelect);

                        editor.commit() ;

                        createTimerStart(duration_ms) ;
                        mCountDownTimerStart.start() ;


                        mOk.setVisibility(View.INVISIBLE) ;
                        mCancel.setVisibility(View.INVISIBLE) ;

				    }



				}
			});
			
			mCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Writing back the values read in onCreate undoes any alarm or vibration
					// toggles made on this screen, then MainActivity is opened before exit ends
					// the process.
					editor.putInt("mVibratePref", mVibratePref0 );
					editor.putInt("mAlarmPref", mAlarmPref0 );
					editor.commit() ;

					Intent gotoMainIntent = new Intent(getApplicationContext(), MainActivity.class);
					startActivity(gotoMainIntent);
					
					exit() ;



					
					
				}
			});
			

	        }
	
	
	private void createTimerStart(long milliseconds) {
    // Ticks every 1000 ms over the given span; onFinish runs once when the span ends.
    mCountDownTimerStart = new CountDownTimer(milliseconds, 1000) {

      @Override
      public void onTick(long millisUnitFinished) {

        // The displayed number comes from mSecondsLeft, not millisUnitFinished: each tick
        // subtracts one and clamps at 0, so starting from 5 the label reads 4, then 3, and so on.
        mSecondsLeft-- ;
        if(mSecondsLeft<0)
        {
        	mSecondsLeft=0 ;
        }
      
        mCountDown.setText(""+mSecondsLeft);
      }

      @Override
      public void onFinish() {


          // The alarm and vibration flags held in the fields are committed before VocalService
          // starts, then exit finishes the activity and ends the process.
          editor.putInt("mVibratePref", mVibratePref );
          editor.putInt("mAlarmPref", mAlarmPref );
          editor.commit() ;



          startMyService() ;



            exit() ;

        
      }
    };
  }
	
	
	

    /**
     * Appends a keypad button's label to the current password text, for example text 12 plus a
     * button labelled 3 gives 123.
     */
    private void updateEditText(CharSequence newText) {
        final String newT = password.getText() + newText.toString();
        password.setText(newT);
    }
	
	  /**
	   * Shows the keypad dialog for choosing a new password; only a non-empty entry closes it,
	   * saves sensitivity, siren choice and password together, and starts the countdown.
	   */
	  protected void set_password() {

          final AlertDialog builder = new AlertDialog.Builder(this).create();

          LayoutInflater factory = LayoutInflater.from(this);
          final View v = factory.inflate(R.layout.custom_dialog_password, null);

          // password is a field so that updateEditText, called from the button listeners, writes
          // into this dialog's text box.
          password = (EditText) v.findViewById(R.id.password);
          
          final ImageView btn_ok_pass = (ImageView) v.findViewById(R.id.btn_ok_pass);
          
          
          
          Button mbutton0=(Button)v.findViewById(R.id.btn0);
          Button mbutton1=(Button)v.findViewById(R.id.btn1);
          Button mbutton2=(Button)v.findViewById(R.id.btn2);
          Button mbutton3=(Button)v.findViewById(R.id.btn3);

          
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
          
          

          password.setEnabled(true);
          builder.setView(v);
          builder.show();

       

          // Focus on the field also asks for the soft keyboard, so entries can be typed as well as
          // tapped on the four buttons.
          password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
              @Override
              public void onFocusChange(View v, boolean hasFocus) {
                  InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                  imm.showSoftInput(password, InputMethodManager.SHOW_IMPLICIT);
              }
          });


          btn_ok_pass.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {

				  String sPassword = password.getText().toString();

                  // matches with an empty pattern is true only for empty text, so any non-empty
                  // entry is accepted.
                  if (sPassword.matches("")) {

                      Toast.makeText(getBaseContext(),"You did not enter a password", Toast.LENGTH_SHORT).show();

                  } else {
					  
					  
                       builder.dismiss();

					  
					  
                       editor.putInt("mAccel",mAccel);
                       editor.putInt("mSoundSelect",mSoundSelect);	   
                       editor.putString("password", sPassword);


                       editor.commit() ;

                       createTimerStart(duration_ms) ;
                       mCountDownTimerStart.start() ;
				

                       // Hiding OK and Cancel keeps a second countdown from being started, or the
                       // session cancelled, while this one runs.
                       mOk.setVisibility(View.INVISIBLE) ;
			           mCancel.setVisibility(View.INVISIBLE) ;



                   }



              }
		  });


      }
	  
	   /**
	    * Toggles the stored alarm flag and its icon. Turning the alarm off while vibration is off
	    * turns vibration back on, so this toggle never leaves both off: alarm 1 and vibrate 0
	    * become alarm 0 and vibrate 1.
	    */
	   private void check_alarm() {
			
			mAlarmPref = preferences.getInt("mAlarmPref",1);
			mVibratePref = preferences.getInt("mVibratePref",1);
		
			if(mAlarmPref == 0)
			{
				 mAlarm.setImageResource(R.drawable.alarm);
				   editor.putInt("mAlarmPref", 1) ;
				   editor.commit() ;
		
			}
			else
			{
				   mAlarm.setImageResource(R.drawable.noalarm);
				   editor.putInt("mAlarmPref", 0) ;
				   editor.commit() ;
		
		
					if(mVibratePref == 0)
					{
									 mVibrate.setImageResource(R.drawable.vibrate);
							        editor.putInt("mVibratePref", 1) ;
							        editor.commit() ; 
					}
			}
	
			// The fields are reread after the commits so they hold what was stored, which onFinish
			// later writes back.
			mAlarmPref = preferences.getInt("mAlarmPref",1);
			mVibratePref = preferences.getInt("mVibratePref",1);
		
			Log.i("lol", "mAlarmPref "+mAlarmPref+" mVibratePref "+mVibratePref);
	 }
	 
	  /**
	   * Mirror of check_alarm: turning vibration off while the alarm is off turns the alarm on, so
	   * vibrate 1 and alarm 0 become vibrate 0 and alarm 1.
	   */
	  private void check_vibrate() {
			
			mAlarmPref = preferences.getInt("mAlarmPref",1);
			mVibratePref = preferences.getInt("mVibratePref",1);
		
			if(mVibratePref == 0)
			{
				 mVibrate.setImageResource(R.drawable.vibrate);
				     editor.putInt("mVibratePref", 1) ;
				     editor.commit() ;
			}
			else
			{
				   mVibrate.setImageResource(R.drawable.novibrate);
				     editor.putInt("mVibratePref", 0) ;
				     editor.commit() ;
		
		
					if(mAlarmPref == 0)
					{
									 mAlarm.setImageResource(R.drawable.alarm);
							        editor.putInt("mAlarmPref", 1) ;
							        editor.commit() ; 
					}
			}
	
			mAlarmPref = preferences.getInt("mAlarmPref",1);
			mVibratePref = preferences.getInt("mVibratePref",1);
		
			Log.i("lol", "mAlarmPref "+mAlarmPref+" mVibratePref "+mVibratePref);
	 }
	  
	  
	   /**
	    * Flips the stored recording flag between 0 and 1 and swaps the icon; unlike the other two
	    * toggles it has no partner setting.
	    */
	   private void check_camera() {
	
			mRecord = preferences.getInt("mRecord", 0);
		
		
			if(mRecord == 0)
			{
				 mCamera.setImageResource(R.drawable.record);
				   editor.putInt("mRecord", 1) ;
				   editor.commit() ;
		
			}
			else
			{
				   mCamera.setImageResource(R.drawable.nocamera);
				   editor.putInt("mRecord", 0) ;
				   editor.commit() ;
			}
			
			mRecord  = preferences.getInt("mRecord", 0);
			
		 }
	  
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {

	      // Back never reaches the superclass, where Activity starts its own back handling, so the
	      // screen is left through OK or Cancel.
	      if (keyCode == KeyEvent.KEYCODE_BACK) {

	    	  return false;

	      }

	      return super.onKeyDown(keyCode, event);

	  }
	  
	  /**
	   * finish is followed by System.exit(0), which ends the whole process, not just this
	   * activity.
	   */
	  public void exit()
	  {
					 this.finish();
                     System.exit(0);
	  }
	  
	  public void startMyService() {

			// The intent is kept in the mIntent field.
			mIntent = new Intent(this, VocalService.class);
			startService(mIntent);

		}
	  
	  private void moreGames() {
			   // Opens a store publisher search through the market scheme; when no app handles
			   // that scheme, the ActivityNotFoundException branch opens the same search on the
			   // web store.
			   Uri uri = Uri.parse("market://search?q=pub%3Aexamplestudio&c=apps");
			   Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			   // These flags open the store in its own task that is not kept in this app's
			   // history.
			   goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

			   try {
			       startActivity(goToMarket);
			   } catch (ActivityNotFoundException e) {
			       startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub%3Aexamplestudio&c=apps")));
			   }
		 }
	  @Override
		protected void onResume() {
			super.onResume();
	
		}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		 // The new position is kept in mAccel and shown at once, but it is stored only when OK
		 // saves the settings.
		 mAccel = progress ;
		 mtxt_mAccel.setText(progress+" %") ;

		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}


    /**
     * The siren index, 4 until the spinner picks another; it is saved with the other settings on
     * OK.
     */
    private int mSoundSelect =4;

    protected void selectSiren() {

        final AlertDialog builder = new AlertDialog.Builder(this).create();

        LayoutInflater factory = LayoutInflater.from(this);
        final View v = factory.inflate(R.layout.select_sound_dialog, null);


        Spinner mSpinner = (Spinner) v.findViewById(R.id.spinner1);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Position 0 is skipped because a spinner reports its initial selection when first
                // laid out; any other pick is kept, previewed and closes the dialog.
                if (pos > 0) {
                    mSoundSelect = pos ;
                    stopSound() ;
                    playS = true ;
                    runSound(pos);
                    builder.dismiss();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        builder.setView(v);
        builder.show();

    }
    /**
     * Stops the current preview and resets mp to its idle state; playS records that no sound
     * should be playing.
     */
    public void stopSound() {

        playS = false ;

        if (mp != null) {
            mp.stop();
            mp.reset();
        }
    }



    /**
     * Looks a resource up by name and type in this package; getIdentifier returns 0 when no such
     * resource exists.
     */
    public static int getStringIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private void runSound(int pos) {
        // Sound resources are named a followed by the spinner position, so position 2 looks up the
        // raw resource a2.
        int sound = getStringIdentifier(getBaseContext(), "a" + pos, "raw");

        //select sound here put it on mediaplayer
        mp = MediaPlayer.create(getBaseContext(), sound);

        // The previous player is stopped and released after the new one is created, so only one
        // preview plays at a time.
        if (lastpr != null) {
            lastpr.stop();
            lastpr.release();
        }
        mp.start();


        // Remembered so the next preview can stop and release this one.
        lastpr = mp;
    }
    private boolean playS ;

	/**
	 * Keypad dialog that unlocks the recording: the entry is compared with the password saved by
	 * set_password, and only a match stops CameraService and opens the video.
	 */
	protected void get_password() {

        builder = new AlertDialog.Builder(this).create();

        LayoutInflater factory = LayoutInflater.from(this);
        View v = factory.inflate(R.layout.custom_dialog_password, null);

        final ImageView btn_ok_pass = (ImageView) v.findViewById(R.id.btn_ok_pass);
        
        password = (EditText) v.findViewById(R.id.password);
        
        

        Button mbutton0=(Button)v.findViewById(R.id.btn0);
        Button mbutton1=(Button)v.findViewById(R.id.btn1);
        Button mbutton2=(Button)v.findViewById(R.id.btn2);
        Button mbutton3=(Button)v.findViewById(R.id.btn3);

        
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

                if (sPassword.matches("")) {

                    Toast.makeText(getBaseContext(),"You did not enter a new password", Toast.LENGTH_SHORT).show();

                } else {
                	
                	
        			// The stored password is read at click time, so it reflects the last value
        			// set_password committed.
        			String mPassword = preferences.getString("password", "AAZEEZ") ;
        			
                	if(sPassword.equals(mPassword) == true )
        	        {
                	
                    
                    builder.dismiss();
                    
        			 Intent mIntent = new Intent(SettingActivity.this, CameraService.class);
        			 SettingActivity.this.stopService(mIntent) ;
                    
                    
                    open_dir() ;
                    
        	        }
        			else
        			{
                        Toast.makeText(getBaseContext(),"your password?", Toast.LENGTH_SHORT).show();

        			}
        			

                }







            }
        });

    }
	public void open_dir() {
		 // The intent starts as GET_CONTENT, but setAction replaces that with VIEW, so the chooser
		 // lists apps that can view the video file at the same path the play button checked.
		 Intent i = new Intent(Intent.ACTION_GET_CONTENT);
         
		 
		 File mediaStorageDir = new File(Environment .getExternalStoragePublicDirectory(""), Util.MyCameraApp);
		 
		 
          i.setAction(android.content.Intent.ACTION_VIEW);
         
          
        i.setDataAndType(Uri.fromFile(new File( mediaStorageDir.getPath() + File.separator+ "VIDSAM_"+Util.timeStamp+".mp4")), "video/*");
        
        
        startActivity(Intent.createChooser(i, "Open folder"));

	}
	
	/**
	 * Only MEDIA_MOUNTED counts; a read-only mount or any other state returns false.
	 */
	public static boolean hasStorage() {
	    String state = Environment.getExternalStorageState();

	    Log.i("lol","storage state is " + state);
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        return true;
	    }
	    return false;
	}
	/**
	 * Hides the loading panel only while it is visible, so repeated ad callbacks change nothing.
	 */
	public void hide_relativelayout() {

		if (mloadingPanel.getVisibility() == View.VISIBLE) {

			mloadingPanel.setVisibility(View.INVISIBLE);

		
		}

	}

	/**
	 * Both ad objects are destroyed and the last preview player is released here, to release the
	 * resources tied to this activity.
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

		  if (mp != null) {
		        mp.release();
		    }

	}
	 
}
