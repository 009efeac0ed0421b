/*
 * Drives the app end to end under Robolectric through a Play instance, which keeps the activity
 * stack, gives SceneView its surface and turns step names into taps, Back, leaving and returning.
 * Each test starts at Main and walks the screens as a user would. It then checks what the screen
 * shows, or what the game Loop reports in the Bundle from toSave. The helpers read from whatever
 * activity is on top, so they give the new screen once a step has settled the stack. The @After
 * hook takes each remaining surface away, even when a test stops mid-game.
 */
package net.norletro.yaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import net.norletro.yaya.activity.DifficultySelect;
import net.norletro.yaya.activity.Game;
import net.norletro.yaya.activity.Main;
import net.norletro.yaya.activity.PlayerSelect;
import net.norletro.yaya.engine.Egg;
import net.norletro.yaya.engine.Loop;
import net.norletro.yaya.stubs.ShadowSurface;
import net.norletro.yaya.view.SceneView;
import net.norletro.yaya.view.TypefacedTextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * One test a job of shared/JOBS.md, played as a user plays it, through Play.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurface.class)
public class JobsTest {
	/**
	 * JUnit makes a new test object for each test, so each test gets its own Play with an empty
	 * stack.
	 */
	private final Play mPlay = new Play();

	@After
	public void end() {
		mPlay.end();
	}

	/**
	 * Reads from the top activity, so after a step that opens or closes a screen it reads the new
	 * one; an id the screen lacks gives a NullPointerException, not an empty string.
	 */
	private String text(int id) {
		return ((TextView) mPlay.top().findViewById(id)).getText().toString();
	}

	private String string(int id) {
		return mPlay.top().getString(id);
	}

	/**
	 * The Loop is fetched on every call rather than kept, because after leaving and returning the
	 * SceneView holds a different Loop, as leavingAndReturningRestoresTheGame asserts.
	 */
	private Loop loop() {
		return ((SceneView) mPlay.top().findViewById(R.id.scene)).getLoop();
	}

	/**
	 * Goes from Main, started if need be, to a hard game of the boy.
	 */
	private Game playGame() {
		// After a Quit the top is Main again, so a test can start a second game from there without
		// launching another Main.
		if (mPlay.top() == null) {
			mPlay.start();
		}
		// Each step is a view id name that Play.tap resolves and clicks on the current screen.
		mPlay.step("button_start_game");
		mPlay.step("button_boy");
		mPlay.step("container_hard");
		return (Game) mPlay.top();
	}

	/**
	 * Lets the game run until the condition holds, for 30 seconds at most.
	 */
	private void await(BooleanSupplier condition) {
		// The deadline is wall time, since idle(20) both sleeps and moves the main looper on; on
		// timeout await just returns, and the caller's next assertion reports the failure.
		for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean() && System.currentTimeMillis() < end;) {
			mPlay.idle(20);
		}
	}

	private void awaitCounters() {
		// Only the level text is polled; the caller then reads all four counters, so it takes them
		// as filled together.
		await(() -> !text(R.id.text_level).isEmpty());
	}

	/**
	 * Each part of the game sits in the toSave Bundle as a JSON string under its own key, such as
	 * "mPlayer" or "gameState".
	 */
	private JSONObject saved(String key) throws JSONException {
		return new JSONObject(loop().toSave().getString(key));
	}

	@Test
	public void launchShowsTheTitleScreen() {
		mPlay.start();
		assertTrue(mPlay.top() instanceof Main);
		// The button must be the bold serif TypefacedTextView, not merely a view with the right
		// text.
		assertTrue(mPlay.top().findViewById(R.id.button_start_game) instanceof TypefacedTextView);
		assertEquals(string(R.string.start_game), text(R.id.button_start_game));
		assertTrue(mPlay.top().findViewById(R.id.text_credits).isShown());
	}

	@Test
	public void creditsOpenADialogThatCanBeCancelled() {
		mPlay.start();
		// Play.dialog() returns only a showing dialog of the top activity, so the null after Back
		// shows the credits dialog was cancelled.
		mPlay.step("text_credits");
		Dialog dialog = mPlay.dialog();
		assertEquals(string(R.string.credits), ((TextView) dialog.findViewById(R.id.text)).getText().toString());
		assertEquals(string(R.string.app_credits), shadowOf(dialog).getTitle().toString());
		mPlay.step("back");
		assertNull(mPlay.dialog());
	}

	@Test
	public void playerChoiceReachesDifficultySelect() {
		mPlay.start();
		mPlay.step("button_start_game");
		assertTrue(mPlay.top() instanceof PlayerSelect);
		mPlay.step("button_boy");
		assertTrue(mPlay.top() instanceof DifficultySelect);
		// The chosen player reaches DifficultySelect as the C.PLAYER_TYPE intent extra.
		assertEquals(C.BOY, mPlay.top().getIntent().getIntExtra(C.PLAYER_TYPE, 0));
	}

	@Test
	public void difficultyChoiceStartsTheGame() {
		mPlay.start();
		mPlay.step("button_start_game");
		mPlay.step("button_girl");
		mPlay.step("container_normal");
		// Game receives both choices as extras of the intent that DifficultySelect started.
		Bundle extras = mPlay.top().getIntent().getExtras();
		assertTrue(mPlay.top() instanceof Game);
		assertEquals(C.GIRL, extras.getInt(C.PLAYER_TYPE));
		assertEquals(C.DIFF_NORMAL, extras.getInt(C.DIFFICULTY));
	}

	@Test
	public void playCatchesTheEggOnThePlayersTrack() throws JSONException {
		playGame();
		awaitCounters();
		// The counters are zero-padded, the score to six digits and the level to three.
		assertEquals("Score 000000", text(R.id.text_score));
		assertEquals("Caught 0/10", text(R.id.text_eggs_catched));
		assertEquals("Missed 0/10+0", text(R.id.text_eggs_missed));
		assertEquals("Level 001", text(R.id.text_level));

		// Paused, the player is turned to the track of an egg that still rolls.
		mPlay.step("back");
		// Back has opened the pause dialog, so the eggs read here do not move while a track is
		// chosen; track stays -1 when no saved egg is rolling.
		int track = -1;
		for (String egg : loop().toSave().getStringArray("mEggs")) {
			if (track < 0 && new JSONObject(egg).getInt("mPhase") == Egg.PHASE_ROLL) {
				track = new JSONObject(egg).getInt("mTrack");
			}
		}
		// The buttons are listed by track number, so index 0 is left-up; the pose check below ties
		// the button to the same number.
		int[] buttons = { R.id.button_left_up, R.id.button_right_up, R.id.button_left_down, R.id.button_right_down };
		// Clicked directly on the activity, because with the pause dialog showing Play.tap would
		// look for the id inside the dialog and not find it.
		mPlay.top().findViewById(buttons[track]).performClick();
		assertEquals(track, saved("mPlayer").getInt("mPose"));
		mPlay.step("Resume");

		// The score only grows, by caught eggs.
		await(() -> !text(R.id.text_score).equals("Score 000000"));
		// await also returns on timeout, so this is the assertion that fails if nothing was caught
		// within 30 seconds.
		assertFalse(text(R.id.text_score).equals("Score 000000"));
	}

	@Test
	public void speakerSwitchesSoundAndIsRemembered() {
		Game game = playGame();
		assertEquals(R.drawable.speaker, shadowOf(game.findViewById(R.id.button_speaker).getBackground()).getCreatedFromResId());
		// Tapping the speaker stores false under "sound" in the default shared preferences and
		// swaps the background to speaker_off.
		mPlay.step("button_speaker");
		assertFalse(PreferenceManager.getDefaultSharedPreferences(game).getBoolean("sound", true));
		assertEquals(R.drawable.speaker_off, shadowOf(game.findViewById(R.id.button_speaker).getBackground()).getCreatedFromResId());

		// The next game reads the preference.
		mPlay.step("back");
		// Quit from the pause dialog unwinds to Main, so playGame carries on from there and the
		// new Game reads the stored preference.
		mPlay.step("Quit");
		game = playGame();
		assertEquals(R.drawable.speaker_off, shadowOf(game.findViewById(R.id.button_speaker).getBackground()).getCreatedFromResId());
	}

	@Test
	public void backAndLeavingPauseResumeRunsAndQuitUnwindsToMain() {
		playGame();
		mPlay.step("back");
		// Back during a game pauses the loop and shows an AlertDialog instead of leaving the
		// screen.
		assertEquals(C.PAUSED, loop().getStatus());
		assertEquals(string(R.string.game_paused), shadowOf((AlertDialog) mPlay.dialog()).getMessage().toString());
		mPlay.step("Resume");
		assertNull(mPlay.dialog());
		assertEquals(C.RUNNING, loop().getStatus());

		// Leaving twice shows one pause dialog, which Resume closes.
		mPlay.step("home");
		mPlay.step("return");
		mPlay.step("home");
		mPlay.step("return");
		// Two cycles of home (pause, stop, surface taken) and return (restart, resume, surface
		// given back) leave the loop paused, and a single Resume leaves no dialog, so the second
		// return did not add a second one.
		assertEquals(C.PAUSED, loop().getStatus());
		mPlay.step("Resume");
		assertNull(mPlay.dialog());

		mPlay.step("home");
		mPlay.step("return");
		// Quit also works from the dialog shown after a return; Main on top with no dialog means
		// Game finished and Play.close dismissed its windows.
		mPlay.step("Quit");
		assertTrue(mPlay.top() instanceof Main);
		assertNull(mPlay.dialog());
	}

	@Test
	public void leavingAndReturningRestoresTheGame() throws JSONException {
		// The activity object is kept to show below that returning brings back this same activity.
		Activity game = playGame();
		awaitCounters();
		mPlay.step("back");
		mPlay.top().findViewById(R.id.button_right_down).performClick();
		Loop before = loop();
		// The state and egg count are taken while paused, before leaving, to compare after the
		// return.
		JSONObject state = saved("gameState");
		int eggs = before.toSave().getStringArray("mEggs").length;

		mPlay.step("home");
		mPlay.step("return");
		// Same activity but a different Loop, which still holds the pose, level and caught total
		// checked below.
		assertTrue(game == mPlay.top() && before != loop());
		assertEquals(C.RIGHT_DOWN, saved("mPlayer").getInt("mPose"));
		assertEquals(state.getInt("mLevel"), saved("gameState").getInt("mLevel"));
		assertEquals(state.getInt("mTotalEggsCaught"), saved("gameState").getInt("mTotalEggsCaught"));
		// At least as many eggs, since the saved ones come back and the running game may have
		// added more.
		assertTrue(loop().toSave().getStringArray("mEggs").length >= eggs);
	}
}
