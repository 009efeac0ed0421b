/*
 * Second setup screen: it reads the player type from the incoming extras and lets the player pick
 * a difficulty. It then launches Game with both values. Each difficulty can be chosen from either
 * its button or its surrounding container. After Game has been launched, coming back to this
 * screen closes it.
 */
package net.norletro.yaya.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.norletro.yaya.C;
import net.norletro.yaya.R;

public class DifficultySelect extends Activity {
	
	/**
	 * Replaced in onCreate by the extra; if PLAYER_TYPE is absent, Bundle.getInt yields 0, not
	 * GIRL.
	 */
	private int mPlayerType = C.GIRL;
	private boolean mNextActivityStarted = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.difficulty_select);
		
		// Needs extras on the launching intent; getExtras() returns null otherwise and this call
		// throws.
		mPlayerType = getIntent().getExtras().getInt(C.PLAYER_TYPE);
		
		// One listener serves all six views; a button and its container map to the same
		// difficulty, e.g. both easy ids give DIFF_EASY (0).
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.container_easy:
				case R.id.button_easy:
					nextActivity(C.DIFF_EASY);
					break;
				case R.id.container_normal:
				case R.id.button_normal:
					nextActivity(C.DIFF_NORMAL);
					break;
				case R.id.container_hard:
				case R.id.button_hard:
					nextActivity(C.DIFF_HARD);
					break;
				}
				
			}
		};
		
		findViewById(R.id.button_easy).setOnClickListener(onClickListener);
		findViewById(R.id.button_normal).setOnClickListener(onClickListener);
		findViewById(R.id.button_hard).setOnClickListener(onClickListener);
		
		findViewById(R.id.container_easy).setOnClickListener(onClickListener);
		findViewById(R.id.container_normal).setOnClickListener(onClickListener);
		findViewById(R.id.container_hard).setOnClickListener(onClickListener);
	}
	
	@Override
	public void onRestart() {
		// Returning here after Game ends closes this screen too, so the chain unwinds back toward
		// Main. Coming back from the background before a game keeps it.
		super.onRestart();
		if (mNextActivityStarted) {
			finish();
		}
	}
	
	/**
	 * Forwards the player type unchanged together with the chosen difficulty, the two extras Game
	 * reads in its onCreate.
	 */
	private void nextActivity(int difficulty) {
		Bundle extras = new Bundle();
		
		extras.putInt(C.PLAYER_TYPE, mPlayerType);
		extras.putInt(C.DIFFICULTY, difficulty);
		
		Intent intent = new Intent(this, Game.class);
		
		intent.putExtras(extras);
		
		// Set before starting Game so that onRestart knows to finish this screen on return.
		mNextActivityStarted = true;
		startActivityForResult(intent, 0);
	}
}
