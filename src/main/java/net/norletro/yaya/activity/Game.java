/*
 * Game screen: it reads player type and difficulty from the extras, configures the SceneView, and
 * binds its text views under C keys. It also wires four direction buttons and a speaker toggle to
 * the scene's loop. Pausing, the back key and restarting all route through one managed pause
 * dialog (id 3), keeping the loop PAUSED until Resume sets it RUNNING or Quit finishes the
 * activity. A screen-bright wake lock is held from onResume to onPause. The sound setting is
 * persisted under the "sound" preference.
 */
package net.norletro.yaya.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import net.norletro.yaya.C;
import net.norletro.yaya.R;
import net.norletro.yaya.view.SceneView;

public class Game extends Activity {
	private SceneView mScene;
	/**
	 * Loop state captured in onSaveInstanceState and kept in this field rather than in outState;
	 * onRestart applies it once and then clears it.
	 */
	private Bundle mSavedGame;

	private int mPlayerType = C.GIRL;
	private int mDifficulty = C.DIFF_NORMAL;

	private boolean mSoundEnabled = true;

	private PowerManager.WakeLock mWakeLock;

	private SharedPreferences mPreferences;
	/**
	 * Created once here and reused for every speaker toggle.
	 */
	private SharedPreferences.Editor mPreferencesEditor;

	View.OnClickListener mOnClickListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		mPreferencesEditor = mPreferences.edit();

		setContentView(R.layout.game);

		Bundle extras = getIntent().getExtras();

		// Missing extras read as 0: for difficulty that is DIFF_EASY, but for player type it
		// matches neither case below, so the buttons keep their layout backgrounds.
		mPlayerType = extras.getInt(C.PLAYER_TYPE);
		mDifficulty = extras.getInt(C.DIFFICULTY);

		mScene = findViewById(R.id.scene);

		mScene.setPlayerType(mPlayerType);
		mScene.setDifficulty(mDifficulty);

		// The scene updates these views by key; the keys must match the ones the scene looks up.
		mScene.registerView(C.DEBUG, findViewById(R.id.text_debug));
		mScene.registerView(C.SCORE, findViewById(R.id.text_score));
		mScene.registerView(C.EGGS_CAUGHT, findViewById(R.id.text_eggs_catched));
		mScene.registerView(C.EGGS_MISSED, findViewById(R.id.text_eggs_missed));
		mScene.registerView(C.LEVEL, findViewById(R.id.text_level));

		setupOnClickListener();

		findViewById(R.id.button_left_up).setOnClickListener(mOnClickListener);
		findViewById(R.id.button_left_down).setOnClickListener(
				mOnClickListener);
		findViewById(R.id.button_right_up).setOnClickListener(mOnClickListener);
		findViewById(R.id.button_right_down).setOnClickListener(
				mOnClickListener);

		findViewById(R.id.button_speaker).setOnClickListener(mOnClickListener);

		switch (mPlayerType) {
		case C.BOY:
			findViewById(R.id.button_left_up).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.button_blue_m));
			findViewById(R.id.button_left_down).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.button_blue_m));
			findViewById(R.id.button_right_up).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.button_blue_m));
			findViewById(R.id.button_right_down).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.button_blue_m));
			break;
		case C.GIRL:
			findViewById(R.id.button_left_up).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.button_red_m));
			findViewById(R.id.button_left_down).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.button_red_m));
			findViewById(R.id.button_right_up).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.button_red_m));
			findViewById(R.id.button_right_down).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.button_red_m));
			break;
		}

		// The loop starts running as soon as the screen is created, before onResume.
		mScene.getLoop().setStatus(C.RUNNING);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		if (mSavedGame != null) {
			mScene.getLoop().setSave(mSavedGame);
			mSavedGame = null;
		}

		// The managed dialog shown in onPause is dismissed and shown again. The game stays paused
		// until Resume is pressed.
		mScene.getLoop().setStatus(C.PAUSED);
		// onPause always runs before onRestart and has already shown dialog 3, so there is a
		// dialog to dismiss here.
		dismissDialog(3);
		showDialog(3);
	}

	@Override
	protected void onResume() {
		super.onResume();

		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// A new lock is acquired on each resume, and onPause releases it, keeping acquire and
		// release paired.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Yaya");
		mWakeLock.acquire();

		/*
		 * Setup sound
		 */
		mSoundEnabled = mPreferences.getBoolean("sound", true);
		mScene.getLoop().setSound(mSoundEnabled);
		updateSpeakerIcon();
	}

	@Override
	protected void onPause() {
		super.onPause();

		mWakeLock.release();

		// Shows the dialog and pauses the loop, so returning to the screen never resumes play
		// without a tap on Resume.
		showDialog(3);
		mScene.getLoop().setStatus(C.PAUSED);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mSavedGame = mScene.getLoop().toSave();
	}

	@Override
	public void onBackPressed() {
		// Toggles pause: if paused, it hides the dialog and resumes; otherwise it pauses and shows
		// the dialog.
		if (mScene.getLoop().getStatus() == C.PAUSED) {
			dismissDialog(3);
			mScene.getLoop().setStatus(C.RUNNING);
		} else {
			showDialog(3);
			mScene.getLoop().setStatus(C.PAUSED);
		}
	}

	/**
	 * Every dialog id yields the pause dialog; only id 3 is ever requested.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		return getPauseDialog();
	}

	/**
	 * Shows the pause dialog but leaves the loop status unchanged.
	 */
	public void showMenu() {
		showDialog(3);
	}

	private void setupOnClickListener() {
		mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button_left_up:
					mScene.getLoop().buttonPressed(C.LEFT_UP);
					break;
				case R.id.button_left_down:
					mScene.getLoop().buttonPressed(C.LEFT_DOWN);
					break;
				case R.id.button_right_up:
					mScene.getLoop().buttonPressed(C.RIGHT_UP);
					break;
				case R.id.button_right_down:
					mScene.getLoop().buttonPressed(C.RIGHT_DOWN);
					break;
				case R.id.button_speaker:
					// Flips sound, writes it synchronously with commit, then updates the loop and
					// the icon so all three agree.
					mSoundEnabled = !mSoundEnabled;
					mPreferencesEditor.putBoolean("sound", mSoundEnabled);
					mPreferencesEditor.commit();
					mScene.getLoop().setSound(mSoundEnabled);
					updateSpeakerIcon();
					break;
				}
			}
		};
	}

	private void updateSpeakerIcon() {
		if (mSoundEnabled) {
			findViewById(R.id.button_speaker).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.speaker));
		} else {
			findViewById(R.id.button_speaker).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.speaker_off));
		}
	}

	private Dialog getPauseDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.game_paused));
		// The back key cannot close the dialog, so it is left only through Resume or Quit.
		builder.setCancelable(false);
		builder.setPositiveButton(getResources().getString(R.string.resume),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						mScene.getLoop().setStatus(C.RUNNING);
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.quit),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});

		Dialog dialog = builder.create();
		// With dimAmount 0 the dim layer is fully transparent, so the game stays visible behind
		// the dialog.
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.0f;
		dialog.getWindow().setAttributes(lp);

		return dialog;
	}

	public void onSpeakerClick() {

	}
}
