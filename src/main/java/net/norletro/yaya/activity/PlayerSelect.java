/*
 * First setup screen: the boy and girl buttons each launch DifficultySelect with the chosen player
 * type, and the screen closes itself when returned to after that.
 */
package net.norletro.yaya.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.norletro.yaya.C;
import net.norletro.yaya.R;

public class PlayerSelect extends Activity {
	private boolean mNextActivityStarted = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_select);
		
		findViewById(R.id.button_boy).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						nextActivity(C.BOY);
					}
				}
			);
		
		findViewById(R.id.button_girl).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						nextActivity(C.GIRL);
					}
				}
			);
	}
	
	@Override
	public void onRestart(){
		super.onRestart();
		// Closes when returned to from DifficultySelect, so finishing a game unwinds to Main.
		if (mNextActivityStarted) {
			finish();
		}
	}
	
	/**
	 * Passes the type under PLAYER_TYPE, the extra DifficultySelect reads and forwards to Game.
	 */
	private void nextActivity(int type){
		Bundle extras = new Bundle();
		extras.putInt(C.PLAYER_TYPE, type);

		Intent intent = new Intent(this, DifficultySelect.class);

		intent.putExtras(extras);
		
		// Set before the launch so onRestart finishes this screen on return, unwinding to Main.
		mNextActivityStarted = true;
		startActivityForResult(intent, 0);		
	}
}
