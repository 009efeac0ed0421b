/*
 * Launcher screen: the start button opens PlayerSelect, and the credits text opens a dialog. That
 * dialog gets its text from the dialog id, which is a string resource id.
 */
package net.norletro.yaya.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.norletro.yaya.R;
import net.norletro.yaya.view.TypefacedTextView;

public class Main extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		TypefacedTextView btn_start_game = findViewById(R.id.button_start_game);

		btn_start_game.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						PlayerSelect.class);

				startActivityForResult(intent, 0);
			}
		});

		findViewById(R.id.text_credits).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// The credits string id doubles as the dialog id, which onCreateDialog
						// then shows as the body text.
						showDialog(R.string.credits);
					}
				});
	}

	@Override
	protected Dialog onCreateDialog(int string_id) {
		Dialog dialog = new Dialog(this);
		dialog.setTitle(R.string.app_credits);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.text_popup);

		TextView text = dialog.findViewById(R.id.text);
		text.setText(string_id);

		return dialog;
	}
}
