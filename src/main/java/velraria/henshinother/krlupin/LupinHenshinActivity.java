/*
 * Drives a single screen that plays chains of sounds in response to taps on a gun button, a tunnel
 * button and a car grid. Each sound gets a fresh MediaPlayer that is prepared and started; its
 * completion listener releases it and starts the next step. Shared flags hold the stage. The first
 * gun tap plays an intro and then reveals the car button. Picking a grid item runs an insert
 * sequence that ends in resetAll, which marks a car as inserted and schedules an ad. Buttons stay
 * disabled while a chain runs, the reset logo reruns onCreate, and a static list of live instances
 * lets finishAll close them.
 */
package velraria.henshinother.krlupin;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizLogLevel;

import java.io.IOException;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.ArrayList;

import velraria.henshinother.krlupin.adap.AllAdapter;
import velraria.henshinother.krlupin.util.DataCollection;
import velraria.henshinother.krlupin.util.GoogleAnalyticsRequest;

public class LupinHenshinActivity extends Activity {

	RelativeLayout btnTunnel, btnGun;
	ImageView btnCar, imTunel, imCar, imGun, imBlade, btnReset;
	AdView adView;
	GridView gvCar;
	/**
	 * Kept so the reset button can pass the same bundle back into onCreate.
	 */
	Bundle savedState;
	/**
	 * Each sound method assigns this right before setDataSource. An earlier value carries over
	 * only when a switch matches none of its cases.
	 */
	Uri mUri;

	/**
	 * alphaShowLupin and alphaShow load the same resource but are separate objects, so that only
	 * the first carries the listener that swaps in the blade image.
	 */
	Animation alphaShowLupin, alphaShow, alphaOff;

	/**
	 * firstRun: the next gun tap plays the intro instead of a shot. statusHorActive: the car grid
	 * is open, so back closes it. statusInsert: an insert chain has finished, which switches gun
	 * and tunnel to their with-car sounds. firstRunCar: the next pick inserts at once rather than
	 * first removing the shown car.
	 */
	Boolean firstRun = true, statusHorActive = false, statusInsert = false,
			firstRunCar = true;

	/**
	 * clickGun is the next step of the gun cycle. Without a car it toggles between 0 and 1; with
	 * the position 0 car it counts 0, 1, 2 and wraps from 3 to 0. tempClick holds the step the
	 * last gun tap played, and the tunnel tap reads it to pick the matching effect.
	 */
	int clickGun = 0, tempClick = 0;

	/**
	 * Each handler and runnable pair holds the latest delayed task of its kind so removeCallbacks
	 * can cancel it. The handlers are created on the main thread, so their tasks run there and may
	 * touch views.
	 */
	private Handler myHandlerAds;
	private Runnable myRunnableAds;

	private Handler myHandlerOther;
	private Runnable myRunnableOther;

	private Handler myHandlerTunel;
	private Runnable myRunnableTunel;

	private Handler myHandlerGun;
	private Runnable myRunnableGun;

	/**
	 * Every live instance is added in onCreate and removed in onDestroy. The contains check in
	 * onCreate keeps a rerun from adding it twice.
	 */
	private static ArrayList<LupinHenshinActivity> activities = new ArrayList<LupinHenshinActivity>();

	/**
	 * finish only requests the close, and onDestroy removes the entry later, so the loop does not
	 * change the list while iterating it.
	 */
	public static void finishAll() {
		for (Activity activity : activities) {
			activity.finish();
		}
	}

	/**
	 * An OutOfMemoryError, matched by exact class and not by subclass, writes a heap dump before
	 * the trace is printed. Other throwables are only printed. Then the default handler that was
	 * in place before this one ends the process.
	 */
	public static class MyUncaughtExceptionHandler implements
			UncaughtExceptionHandler {
		private final UncaughtExceptionHandler defaultHandler = Thread
				.getDefaultUncaughtExceptionHandler();

		@Override
		public void uncaughtException(final Thread thread, final Throwable ex) {
			if (ex.getClass().equals(OutOfMemoryError.class)) {
				try {
					Debug.dumpHprofData("/sdcard/dump.hprof");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			ex.printStackTrace();
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			}
		}
	}

	String LOG_TAG = "AdsHenshinBelt";

	/**
	 * A sound method replaces its field with a new player each time. The field therefore holds the
	 * most recent player of its group, and that is the one clearSound releases.
	 */
	MediaPlayer mpOther = new MediaPlayer();
	MediaPlayer mpWaiting = new MediaPlayer();
	MediaPlayer mpInsert = new MediaPlayer();
	MediaPlayer mpEfect = new MediaPlayer();

	/**
	 * Each player is released, which also stops it, then dropped. The null checks make repeated
	 * calls harmless.
	 */
	private void clearSound() {
		if (mpOther != null) {
			mpOther.release();
			mpOther = null;
		}

		if (mpWaiting != null) {
			mpWaiting.release();
			mpWaiting = null;
		}

		if (mpInsert != null) {
			mpInsert.release();
			mpInsert = null;
		}

		if (mpEfect != null) {
			mpEfect.release();
			mpEfect = null;
		}
	}

	/**
	 * Restores flags, selection and gun count to the start stage and hides the car button, grid,
	 * blade and car image. The tunnel stays disabled until the intro chain ends.
	 */
	private void defaultData() {
		btnTunnel.setEnabled(false);
		firstRun = true;
		statusInsert = false;
		selectCar = 0;
		selectTempCar = 0;
		statusHorActive = false;
		firstRunCar = true;
		clickGun = 0;
		imTunel.setImageResource(R.drawable.im_tunel_small_normal);
		imGun.setImageResource(R.drawable.im_tunel_normal);
		btnCar.setImageResource(R.drawable.ic_viral_core_blade);
		btnCar.setVisibility(View.GONE);
		gvCar.setVisibility(View.GONE);
		imBlade.setVisibility(View.GONE);
		imCar.setVisibility(View.GONE);
	}

	/**
	 * The pending ad is cancelled in both branches. With the grid open, back only closes it and
	 * the screen stays; otherwise sounds are released first, and the right-slide transition
	 * follows super.onBackPressed.
	 */
	@Override
	public void onBackPressed() {
		myHandlerAds.removeCallbacks(myRunnableAds);
		if (statusHorActive) {
			gvCar.setVisibility(View.GONE);
			statusHorActive = false;
		} else {
			clearSound();
			super.onBackPressed();
			overridePendingTransition(R.anim.trans_right_in,
					R.anim.trans_right_out);
			finish();
		}
	}

	/**
	 * Also run again by the reset button, so every step must tolerate a second pass: the layout is
	 * re-inflated, views and listeners are rebound, and defaultData restores the start stage.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedState = savedInstanceState;

		// setDefaultUncaughtExceptionHandler is static, so this handler applies to every thread in
		// the process, not just the current one. It is set once, so that a reset or a new screen
		// does not wrap it in another.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof MyUncaughtExceptionHandler)) {
			Thread.currentThread().setDefaultUncaughtExceptionHandler(
					new MyUncaughtExceptionHandler());
		}
		if (!activities.contains(this)) {
			activities.add(this);
		}
		setContentView(R.layout.layout_lupin_gunner);

		btnTunnel = findViewById(R.id.btn_tunel);
		btnGun = findViewById(R.id.btn_gun);
		btnCar = findViewById(R.id.btn_car);
		imTunel = findViewById(R.id.im_tunel);
		imCar = findViewById(R.id.im_car);
		imGun = findViewById(R.id.im_gun);
		gvCar = findViewById(R.id.lvGrid);
		imBlade = findViewById(R.id.im_blade);
		btnReset = findViewById(R.id.iv_logo);

		// Must follow the findViewById calls, since it writes to those views.
		defaultData();

		// The grid position indexes iconImage, carInsert and soundInsertCarIntro in
		// DataCollection, so those arrays must stay aligned. Position 0 takes the Lupin sequences.
		AllAdapter adapCar = new AllAdapter(DataCollection.iconImage, this,
				DataCollection.nameCar, 0);
		gvCar.setAdapter(adapCar);
		gvCar.setVisibility(View.GONE);

		alphaShowLupin = AnimationUtils.loadAnimation(this, R.anim.alpha_show);
		alphaShow = AnimationUtils.loadAnimation(this, R.anim.alpha_show);
		alphaOff = AnimationUtils.loadAnimation(this, R.anim.alpha_out);

		alphaShow.setAnimationListener(alphaShowCarAnimList);
		alphaOff.setAnimationListener(alphaOffAnimList);
		alphaShowLupin.setAnimationListener(alphaShowCarLupinAnimList);

		// Marks the grid open for onBackPressed and cancels any ad task scheduled by resetAll.
		btnCar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				statusHorActive = true;
				myHandlerAds.removeCallbacks(myRunnableAds);
				gvCar.setVisibility(View.VISIBLE);
			}
		});

		// All three buttons stay disabled until the chain reaches resetAll. Before the first
		// insert the car goes straight in; after it, outCar fades the old car and then inserts the
		// new one.
		gvCar.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				statusHorActive = false;
				selectCar = position;
				btnCar.setImageResource(DataCollection.iconImage[selectCar]);
				gvCar.setVisibility(View.GONE);
				btnCar.setEnabled(false);
				btnGun.setEnabled(false);
				btnTunnel.setEnabled(false);
				if (firstRunCar) {
					insertCar();
				} else {
					outCar();
				}
			}
		});

		mpOther = new MediaPlayer();
		mpEfect = new MediaPlayer();
		mpInsert = new MediaPlayer();
		mpWaiting = new MediaPlayer();
		// These placeholder tasks keep every handler and runnable field non-null, so the
		// removeCallbacks calls in back, reset and onDestroy work before a real task has been
		// posted.
		myHandlerAds = new Handler();
		myRunnableAds = new Runnable() {
			@Override
			public void run() {
			}
		};

		myHandlerOther = new Handler();
		myRunnableOther = new Runnable() {
			@Override
			public void run() {
			}
		};

		myHandlerTunel = new Handler();
		myRunnableTunel = new Runnable() {
			@Override
			public void run() {
			}
		};

		myHandlerGun = new Handler();
		myRunnableGun = new Runnable() {
			@Override
			public void run() {
			}
		};

		btnReset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops the sounds and the pending calls, then runs the setup again to bring the
				// screen back to its start state
				clearSound();
				myHandlerOther.removeCallbacks(myRunnableOther);
				myHandlerAds.removeCallbacks(myRunnableAds);
				onCreate(savedState);
			}
		});

		// The pressed image reverts after 500 ms. With no car, the effect paired with tempClick
		// plays. The position 0 car plays the effect for the last gun step, and any other car
		// plays a single effect.
		btnTunnel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				btnGun.setEnabled(false);
				btnTunnel.setEnabled(false);
				imTunel.setImageResource(R.drawable.im_tunel_small_click);
				myHandlerTunel = new Handler();
				myRunnableTunel = new Runnable() {
					@Override
					public void run() {
						imTunel.setImageResource(R.drawable.im_tunel_small_normal);
					}
				};
				myHandlerTunel.postDelayed(myRunnableTunel, 500);
				if (statusInsert) {
					if (selectCar == 0) {
						soundGunWithCarLupinEfect();
					} else {
						soundGunWithCarEfect();
					}
				} else {
					soundNoCarEfect();
				}
			}

		});

		// Example with the position 0 car: taps find clickGun at 0, 1 and 2, playing gun, blade
		// and the ultimate sound and leaving it at 3. A fourth tap sees 3, resets it to 0 and
		// plays gun again. Without a car the count toggles 0, 1, 0, so shot and break alternate.
		btnGun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imGun.setImageResource(R.drawable.im_tunel_click);
				myHandlerGun = new Handler();
				myRunnableGun = new Runnable() {
					@Override
					public void run() {
						imGun.setImageResource(R.drawable.im_tunel_normal);
					}
				};
				myHandlerGun.postDelayed(myRunnableGun, 500);
				if (firstRun) {
					firstRun = false;
					soundLupin();
				} else {
					if (statusInsert) {
						if (selectCar == 0) {
							if (clickGun == 3) {
								clickGun = 0;
							}
							soundGunWithCarLupin();
							clickGun++;
						} else {
							soundGunWithCar();
						}
					} else {
						soundNoCar();
						if (clickGun == 0) {
							clickGun = 1;
						} else {
							clickGun = 0;
						}
					}
				}
			}
		});

		RelativeLayout btnShare = findViewById(R.id.rl_share);
		RelativeLayout btnRingtone = findViewById(R.id.rl_ringtone);
		btnShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goToShare();
			}
		});

		btnRingtone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goToRingtone();
			}
		});

		GoogleAnalyticsRequest.setRequestAnalytics(this, "Lupin Gunner");

		buildAds();

	}

	/**
	 * The banner stays GONE until an ad loads or opens, so a failed load takes no layout space.
	 */
	private void buildAds() {
		// Look up the AdView as a resource and load a request.
		adView = this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.setVisibility(View.GONE);
		adView.loadAd(adRequest);

		adView.setAdListener(new AdListener() {
			public void onAdOpened() {
				adView.setVisibility(View.VISIBLE);
			};

			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			};

		});
	}

	/**
	 * This screen is not finished here, so it stays below the ringtone screen.
	 */
	private void goToRingtone() {

		startActivity(new Intent(this, RingtoneActivity.class));
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
	}

	/**
	 * Sends plain text through the system chooser, so the user picks the receiving app.
	 */
	private void goToShare() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent
				.putExtra(Intent.EXTRA_TEXT,
						"Check out ~ Lupin Gunner Henshin ~ download and visit to http://beltstudio.example");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Lupin Gunner Henshin");
		startActivity(Intent.createChooser(sharingIntent, "Share using"));
	}

	/**
	 * Drops this instance from the static list, releases all players, cancels the stored sound and
	 * ad tasks, then tears down both ad libraries.
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();
		activities.remove(this);
		clearSound();
		myHandlerOther.removeCallbacks(myRunnableOther);
		myHandlerAds.removeCallbacks(myRunnableAds);
		AdBuddiz.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
	}

	/**
	 * The banner is paused before super.onPause and resumed after super.onResume, mirroring the
	 * lifecycle order.
	 */
	@Override
	public void onPause() {

		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	private void waitingTunelClick() {

		btnTunnel.setEnabled(true);
		mpWaiting = new MediaPlayer();
		mUri = Uri.parse("android.resource://" + getPackageName() + "/"
				+ R.raw.waiting_ulitimate);

		try {
			mpWaiting.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mpWaiting.setDataSource(getApplicationContext(), mUri);
			mpWaiting.prepare();
			mpWaiting.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					waitingTunelClick();
				}
			});
			mpWaiting.start();
		} catch (Exception e) {
		}

	}

	/**
	 * Sound methods share one pattern: new player, music stream, a raw resource URI built from the
	 * package name, synchronous prepare, a completion listener, then start. Any exception is
	 * swallowed, so that sound and its completion step are skipped. Here tempClick 0 picks the
	 * shot effect and 1 the break effect.
	 */
	private void soundNoCarEfect() {
		mpOther = new MediaPlayer();
		switch (tempClick) {
		case 0:
			mUri = Uri.parse("android.resource://" + getPackageName() + "/"
					+ R.raw.gun_efect);
			break;
		case 1:
			mUri = Uri.parse("android.resource://" + getPackageName() + "/"
					+ R.raw.break_efect);
			break;
		}
		try {
			mpOther.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mpOther.setDataSource(getApplicationContext(), mUri);
			mpOther.prepare();
			mpOther.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					btnGun.setEnabled(true);
					btnTunnel.setEnabled(true);
				}
			});
			mpOther.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Records the step in tempClick before the caller toggles clickGun, so the next tunnel tap
	 * plays the effect for this shot.
	 */
	private void soundNoCar() {
		tempClick = clickGun;
		mpOther = new MediaPlayer();
		switch (clickGun) {
		case 0:
			mUri = Uri.parse("android.resource://" + getPackageName() + "/"
					+ R.raw.gun);
			break;
		case 1:
			mUri = Uri.parse("android.resource://" + getPackageName() + "/"
					+ R.raw.break_lupin);
			break;
		}
		try {
			mpOther.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mpOther.setDataSource(getApplicationContext(), mUri);
			mpOther.prepare();
			mpOther.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					btnGun.setEnabled(true);
					btnTunnel.setEnabled(true);
				}
			});
			mpOther.start();
		} catch (Exception e) {
		}
	}

	/**
	 * First part of the intro. When this sound ends soundEndWaiting plays, and only its end
	 * enables gun and tunnel and shows the car button.
	 */
	private void soundLupin() {
		mpOther = new MediaPlayer();
		mUri = Uri.parse("android.resource://" + getPackageName() + "/"
				+ R.raw.waiting_lupin);

		try {
			mpOther.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mpOther.setDataSource(getApplicationContext(), mUri);
			mpOther.prepare();
			mpOther.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					soundEndWaiting();
				}
			});
			mpOther.start();
		} catch (Exception e) {
		}
	}

	private void soundEndWaiting() {
		mpOther = new MediaPlayer();
		mUri = Uri.parse("android.resource://" + getPackageName() + "/"
				+ R.raw.waiting_end);
		try {
			mpOther.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mpOther.setDataSource(getApplicationContext(), mUri);
			mpOther.prepare();
			mpOther.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					btnGun.setEnabled(true);
					btnTunnel.setEnabled(true);
					btnCar.setVisibility(View.VISIBLE);
				}
			});
			mpOther.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Uses its own player field, so this sound can overlap the chain that insertCar starts a
	 * second later on mpOther.
	 */
	private void soundInsertCar() {
		mpInsert = new MediaPlayer();
		mUri = Uri.parse("android.resource://" + getPackageName() + "/"
				+ R.raw.insert_car);
		try {
			mpInsert.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mpInsert.setDataSource(getApplicationContext(), mUri);
			mpInsert.prepare();
			mpInsert.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mpInsert.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Hides the blade, then fades out the previous car, taken from selectTempCar, while out_car
	 * plays. insertCar for the new selectCar starts only when that sound ends.
	 */
	private void outCar() {

		imBlade.setVisibility(View.GONE);
		imCar.setImageResource(DataCollection.carInsert[selectTempCar]);
		imCar.startAnimation(alphaOff);

		mpOther = new MediaPlayer();
		mUri = Uri.parse("android.resource://" + getPackageName() + "/"
				+ R.raw.out_car);

		try {
			mpOther.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mpOther.setDataSource(getApplicationContext(), mUri);
			mpOther.prepare();
			mpOther.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					insertCar();
				}
			});
			mpOther.start();
		} catch (Exception e) {
		}

	}

	/**
	 * Step 2 disables the gun at once and again when the sound ends, then starts the looping wait.
	 * The tunnel tap is then the only way on. Steps 0 and 1 re-enable only the tunnel, since the
	 * gun click did not disable the gun.
	 */
	private void soundGunWithCarLupin() {
		tempClick = clickGun;
		mpOther = new MediaPlayer();
		switch (clickGun) {
		case 0:
			mUri = Uri.parse("android.resource://" + getPackageName() + "/"
					+ R.raw.gun);
			break;
		case 1:
			mUri = Uri.parse("android.resource://" + getPackageName() + "/"
					+ R.raw.blade);
			break;
		case 2:
			btnGun.setEnabled(false);
			mUri = Uri.parse("android.resource://" + getPackageName() + "/"
					+ R.raw.ultimate_lupin_2);
			break;
		}
		try {
			mpOther.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mpOther.setDataSource(getApplicationContext(), mUri);
			mpOther.prepare();
			mpOther.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					btnTunnel.setEnabled(true);
					if (tempClick == 2) {
						btnGun.setEnabled(false);
						waitingUltimate();
					}
				}
			});
			mpOther.start();
		} catch (Exception e) {
		}
	}

	/**
	 * At step 2 the looping wait player is stopped and released before the finisher plays, and
	 * ultimateEfect follows before the buttons come back. Other steps re-enable both buttons when
	 * their effect ends.
	 */
	private void soundGunWithCarLupinEfect() {
		btnGun.setEnabled(false);
		btnTunnel.setEnabled(false);
		mpEfect = new MediaPlayer();
		switch (tempClick) {
		case 0:
			mUri = Uri.parse("android.resource://" + getPackageName() + "/"
					+ R.raw.gun_efect);
			break;
		case 1:
			mUri = Uri.parse("android.resource://" + getPackageName() + "/"
					+ R.raw.blade_efect);
			break;
		case 2:
			// Guards against a field that clearSound has already set to null.
			if (mpWaiting != null) {
				mpWaiting.stop();
				mpWaiting.release();
				mpWaiting = null;
			}
			mUri = Uri.parse("android.resource://" + getPackageName() + "/"
					+ R.raw.lupin_strush);
			break;
		}
		try {
			mpEfect.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mpEfect.setDataSource(getApplicationContext(), mUri);
			mpEfect.prepare();
			mpEfect.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					if (tempClick == 2) {
						ultimateEfect();
					} else {
						btnGun.setEnabled(true);
						btnTunnel.setEnabled(true);
					}
				}
			});
			mpEfect.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Loops by building a new player for each repeat from the completion listener. It runs until
	 * soundGunWithCarLupinEfect or clearSound releases the current player.
	 */
	private void waitingUltimate() {
		mpWaiting = new MediaPlayer();
		mUri = Uri.parse("android.resource://" + getPackageName() + "/"
				+ R.raw.waiting_ulitimate);
		try {
			mpWaiting.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mpWaiting.setDataSource(getApplicationContext(), mUri);
			mpWaiting.prepare();
			mpWaiting.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					waitingUltimate();
				}
			});
			mpWaiting.start();
		} catch (Exception e) {
		}
	}

	private void ultimateEfect() {
		mpOther = new MediaPlayer();
		mUri = Uri.parse("android.resource://" + getPackageName() + "/"
				+ R.raw.lupin_strush_efect);
		try {
			mpOther.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mpOther.setDataSource(getApplicationContext(), mUri);
			mpOther.prepare();
			mpOther.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					btnGun.setEnabled(true);
					btnTunnel.setEnabled(true);
				}
			});
			mpOther.start();
		} catch (Exception e) {
		}
	}

	/**
	 * With any car other than position 0, every gun tap plays the same shot and leaves the buttons
	 * and clickGun unchanged.
	 */
	private void soundGunWithCar() {
		mpOther = new MediaPlayer();
		mUri = Uri.parse("android.resource://" + getPackageName() + "/"
				+ R.raw.gun);
		try {
			mpOther.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mpOther.setDataSource(getApplicationContext(), mUri);
			mpOther.prepare();
			mpOther.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mpOther.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Both buttons stay disabled until the effect ends.
	 */
	private void soundGunWithCarEfect() {
		btnGun.setEnabled(false);
		btnTunnel.setEnabled(false);
		mpOther = new MediaPlayer();
		mUri = Uri.parse("android.resource://" + getPackageName() + "/"
				+ R.raw.in_other_gun_efect);
		try {
			mpOther.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mpOther.setDataSource(getApplicationContext(), mUri);
			mpOther.prepare();
			mpOther.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					btnGun.setEnabled(true);
					btnTunnel.setEnabled(true);
				}
			});
			mpOther.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Steps 0, 1 and 2 play in turn, each started from the completion of the one before, and the
	 * completion of step 2 calls resetAll. If any step throws, the chain stops there and the
	 * buttons stay disabled.
	 */
	private void soundInsertCarLupin(final int id) {
		mpOther = new MediaPlayer();
		switch (id) {
		case 0:
			mUri = Uri.parse("android.resource://" + getPackageName() + "/"
					+ R.raw.tune);
			break;
		case 1:
			mUri = Uri.parse("android.resource://" + getPackageName() + "/"
					+ R.raw.tune_lupin_blade);
			break;
		case 2:
			mUri = Uri.parse("android.resource://" + getPackageName() + "/"
					+ R.raw.tune_lupin_blade_efect);
			break;
		}
		try {
			mpOther.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mpOther.setDataSource(getApplicationContext(), mUri);
			mpOther.prepare();
			mpOther.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					switch (id) {
					case 0:
						soundInsertCarLupin(1);
						break;
					case 1:
						soundInsertCarLupin(2);
						break;
					case 2:
						resetAll();
						break;
					}
				}
			});
			mpOther.start();
		} catch (Exception e) {
		}
	}

	/**
	 * The same three-step chain for other cars. Step 0 plays the intro sound that
	 * soundInsertCarIntro gives for selectCar.
	 */
	private void soundInsertCar(final int id) {
		mpOther = new MediaPlayer();
		switch (id) {
		case 0:
			mUri = Uri.parse("android.resource://" + getPackageName() + "/"
					+ DataCollection.soundInsertCarIntro[selectCar]);
			break;
		case 1:
			mUri = Uri.parse("android.resource://" + getPackageName() + "/"
					+ R.raw.system);
			break;
		case 2:
			mUri = Uri.parse("android.resource://" + getPackageName() + "/"
					+ R.raw.in_end_efect);
			break;
		}
		try {
			mpOther.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mpOther.setDataSource(getApplicationContext(), mUri);
			mpOther.prepare();
			mpOther.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					switch (id) {
					case 0:
						soundInsertCar(1);
						break;
					case 1:
						soundInsertCar(2);
						break;
					case 2:
						resetAll();
						break;
					}
				}
			});
			mpOther.start();
		} catch (Exception e) {
		}
	}

	/**
	 * selectCar is the picked grid position. selectTempCar keeps the car currently shown, so
	 * outCar can fade the right image after selectCar has been overwritten.
	 */
	int selectCar = 0, selectTempCar = 0;

	/**
	 * Restarts the gun cycle for the new car. The insert sound and the fade-in start now, and the
	 * car's chain starts 1000 ms later. The stored task can be cancelled by reset or onDestroy
	 * while it is still the latest one in myRunnableOther.
	 */
	private void insertCar() {
		clickGun = 0;
		selectTempCar = selectCar;
		imCar.setImageResource(DataCollection.carInsert[selectCar]);
		imCar.setVisibility(View.VISIBLE);
		soundInsertCar();
		if (selectCar == 0) {
			imCar.startAnimation(alphaShowLupin);
			myHandlerOther = new Handler();
			myRunnableOther = new Runnable() {
				@Override
				public void run() {
					soundInsertCarLupin(0);
				}
			};
			myHandlerOther.postDelayed(myRunnableOther, 1000);
		} else {
			imCar.startAnimation(alphaShow);
			myHandlerOther = new Handler();
			myRunnableOther = new Runnable() {
				@Override
				public void run() {
					soundInsertCar(0);
				}
			};
			myHandlerOther.postDelayed(myRunnableOther, 1000);
		}
	}

	/**
	 * When the fade-in of the position 0 car ends, a task 1000 ms later swaps in the image without
	 * a blade and shows the blade on its own. It overwrites myHandlerOther and myRunnableOther, so
	 * from then on those fields point to this task.
	 */
	Animation.AnimationListener alphaShowCarLupinAnimList = new Animation.AnimationListener() {

		public void onAnimationEnd(Animation arg0) {
			myHandlerOther = new Handler();
			myRunnableOther = new Runnable() {
				@Override
				public void run() {
					imCar.setImageResource(R.drawable.im_in_lupin_no_blade);
					imBlade.setVisibility(View.VISIBLE);
				}
			};
			myHandlerOther.postDelayed(myRunnableOther, 1000);
		}

		public void onAnimationRepeat(Animation arg0) {
		}

		public void onAnimationStart(Animation arg0) {
		}
	};

	Animation.AnimationListener alphaShowCarAnimList = new Animation.AnimationListener() {

		public void onAnimationEnd(Animation arg0) {
		}

		public void onAnimationRepeat(Animation arg0) {
		}

		public void onAnimationStart(Animation arg0) {
		}
	};

	Animation.AnimationListener alphaOffAnimList = new Animation.AnimationListener() {

		public void onAnimationEnd(Animation arg0) {
		}

		public void onAnimationRepeat(Animation arg0) {
		}

		public void onAnimationStart(Animation arg0) {
		}
	};

	/**
	 * Ends every insert chain. It marks a car as inserted, so gun and tunnel switch to their
	 * with-car sounds, and makes the next pick go through outCar. It re-enables the buttons and
	 * schedules the ad 10000 ms later; opening the grid, back, reset or onDestroy cancels it.
	 */
	private void resetAll() {
		firstRun = false;
		firstRunCar = false;
		statusInsert = true;
		btnCar.setEnabled(true);
		btnGun.setEnabled(true);
		btnTunnel.setEnabled(true);
		myHandlerAds = new Handler();
		myRunnableAds = new Runnable() {
			@Override
			public void run() {
				showAds();
			}
		};

		myHandlerAds.postDelayed(myRunnableAds, 10000);
	}

	/**
	 * Sets the log level and the publisher key from a string resource on every call, then caches
	 * and shows an interstitial ad.
	 */
	private void showAds() {
		AdBuddiz.setLogLevel(AdBuddizLogLevel.Info);
		AdBuddiz.setPublisherKey(getResources()
				.getString(R.string.adbuddiz_id));
		AdBuddiz.cacheAds(this);
		AdBuddiz.showAd(this);
	}

}
