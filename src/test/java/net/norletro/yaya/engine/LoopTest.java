/*
 * Tests Loop's rules by writing a game into a Bundle of JSON strings, loading it with setSave,
 * sizing it with surfaceChanged and calling run() directly for a set number of frames. The fake
 * holder counts frames down in lockCanvas and sets STOPPED on the last, so run() returns; it hands
 * back null in place of a canvas. Results are read back from toSave: the counters under
 * "gameState", the pose under "mPlayer", and eggs and floating texts as string arrays. Eggs are
 * seeded one tick short of a chosen progress, so a single frame brings each into the catch window
 * or to its track's end.
 */
package net.norletro.yaya.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.norletro.yaya.C;
import net.norletro.yaya.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The rules of a normal game, played frame by frame from a game given through setSave.
 */
@RunWith(RobolectricTestRunner.class)
public class LoopTest {
	private final Context mContext = RuntimeEnvironment.getApplication();
	/**
	 * Set by play so the holder can stop the loop that is currently running.
	 */
	private Loop mLoop;
	/**
	 * Frames left in the current run; play sets it just before run().
	 */
	private int mFrames;

	/**
	 * A surface without a canvas that stops the loop after mFrames frames, so that run() returns.
	 */
	private final SurfaceHolder mHolder = new ShadowSurfaceView.FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas(Rect dirty) {
			// Predecrement: with mFrames at 1 the very first lock sets STOPPED, which is how
			// play(..., 1) plays one frame.
			if (--mFrames == 0) {
				mLoop.setStatus(C.STOPPED);
			}
			return null;
		}
	};

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/**
	 * The level's caught and missed counts start at 0, so each test chooses only the level, the
	 * total caught, the bonus and the perfect levels in a row.
	 */
	private static JSONObject state(int level, int caught, int bonus, int perfectInRow) throws JSONException {
		return new JSONObject().put("mPerfectScoresInRow", perfectInRow).put("mLevel", level)
				.put("mLevelEggsCaught", 0).put("mTotalEggsCaught", caught).put("mLevelEggsMissed", 0)
				.put("mEggsNotMissedBonus", bonus);
	}

	/**
	 * Rolling eggs on the track, each reaching progress tick / 100 on its next frame.
	 */
	private static List<String> eggs(int count, int track, int tick) throws JSONException {
		// mCurrentTick is tick - 1 because the next frame moves it on by one; with mMaxTick 100, a
		// tick of 100 puts the egg at the end of its track.
		String egg = new JSONObject().put("mPhase", Egg.PHASE_ROLL).put("mAngle", 0).put("mDeltaAngle", 0)
				.put("mX", 0).put("mY", 0).put("mDeltaX", 0).put("mDeltaY", 0).put("mCurrentTick", tick - 1)
				.put("mMaxTick", 100).put("mTrack", track).toString();
		// nCopies repeats one string; copying it into an ArrayList makes the list growable for
		// addAll.
		return new ArrayList<String>(Collections.nCopies(count, egg));
	}

	/**
	 * Restores the game on a 480x800 surface, plays the frames and returns the game as saved.
	 */
	private Bundle play(JSONObject state, int pose, List<String> eggs, int frames) throws JSONException {
		// One floating text, "hello", is saved as well, so tests can tell restored texts from the
		// "+1", "-1" and level texts that play adds.
		Bundle save = new Bundle();
		save.putString("gameState", state.toString());
		save.putString("mPlayer", new JSONObject().put("mPose", pose).toString());
		save.putStringArray("mEggs", eggs.toArray(new String[0]));
		save.putStringArray("mFloatingTexts", new String[] {
				new FloatingText(mContext).setText("hello").setXY(10, 20).toJson().toString() });

		mLoop = new Loop(mContext, mHolder, new Handler(Looper.getMainLooper()));
		mLoop.setSave(save);
		mLoop.surfaceChanged(480, 800);
		// With 0 frames run() is skipped, so toSave gives back the loaded game untouched by any
		// frame.
		if (frames > 0) {
			// run() is entered with status RUNNING, and the holder's STOPPED is what ends it.
			mLoop.setStatus(C.RUNNING);
			mFrames = frames;
			mLoop.run();
		}
		return mLoop.toSave();
	}

	private static JSONObject game(Bundle save) throws JSONException {
		return new JSONObject(save.getString("gameState"));
	}

	private static List<String> texts(Bundle save) throws JSONException {
		List<String> texts = new ArrayList<String>();
		// Collects the mText of each saved floating text, the restored one included.
		for (String text : save.getStringArray("mFloatingTexts")) {
			texts.add(new JSONObject(text).getString("mText"));
		}
		return texts;
	}

	@Test
	public void eggsAreCaughtOnThePlayersTrackAndMissedOnOthers() throws JSONException {
		// The pose RIGHT_UP puts the player on track 1, so both track-1 eggs are caught: 2 in the
		// total.
		List<String> eggs = eggs(1, 1, 95); // in the catch window, on the player's track
		eggs.addAll(eggs(1, 2, 95)); // in the catch window, on another track: rolls on
		eggs.addAll(eggs(1, 3, 100)); // at the end of another track: missed
		eggs.addAll(eggs(1, 1, 100)); // at the end of the player's track
		Bundle save = play(state(1, 0, 0, 0), C.RIGHT_UP, eggs, 1);

		JSONObject game = game(save);
		assertEquals(2, game.getInt("mTotalEggsCaught"));
		assertEquals(1, game.getInt("mLevelEggsCaught"));
		assertEquals(1, game.getInt("mLevelEggsMissed"));
		int rolling = 0;
		int falling = 0;
		for (String saved : save.getStringArray("mEggs")) {
			JSONObject egg = new JSONObject(saved);
			if (egg.getInt("mPhase") == Egg.PHASE_FALL) {
				falling++;
				assertEquals(3, egg.getInt("mTrack"));
			} else if (egg.getInt("mCurrentTick") > 1) {
				rolling++;
				assertEquals(2, egg.getInt("mTrack"));
			}
		}
		assertEquals(1, falling);
		assertEquals(1, rolling);
		// Each catch adds a "+1" floating text and each miss a "-1", next to the restored "hello".
		assertEquals(2, Collections.frequency(texts(save), "+1"));
		assertEquals(1, Collections.frequency(texts(save), "-1"));
	}

	@Test
	public void perfectLevelsBankTheirMissesAndEveryThirdIsAHattrick() throws JSONException {
		// Level 1 needs 10 catches: ten track-0 eggs under LEFT_UP end it without a miss, so the
		// total goes from 5 to 15, the level count resets to 0, and the 10 misses the level
		// allowed are banked as bonus.
		Bundle save = play(state(1, 5, 0, 0), C.LEFT_UP, eggs(10, 0, 100), 1);
		JSONObject game = game(save);
		assertEquals(2, game.getInt("mLevel"));
		assertEquals(15, game.getInt("mTotalEggsCaught"));
		assertEquals(0, game.getInt("mLevelEggsCaught"));
		assertEquals(10, game.getInt("mEggsNotMissedBonus"));
		// The first perfect level sets the streak to 1 and shows the perfect-score text but no
		// hattrick.
		assertEquals(1, game.getInt("mPerfectScoresInRow"));
		List<String> texts = texts(save);
		assertTrue(texts.contains(mContext.getString(R.string.floating_level_up)));
		assertTrue(texts.contains(mContext.getString(R.string.floating_bonus) + " +10"));
		assertTrue(texts.contains(mContext.getString(R.string.floating_perfect_score)));
		assertFalse(texts.contains(mContext.getString(R.string.floating_hattrick)));

		// Starting with a streak of 2, the third perfect level shows the hattrick in place of the
		// perfect-score text and resets the streak to 0.
		save = play(state(1, 0, 0, 2), C.LEFT_UP, eggs(10, 0, 100), 1);
		assertEquals(0, game(save).getInt("mPerfectScoresInRow"));
		assertTrue(texts(save).contains(mContext.getString(R.string.floating_hattrick)));
		assertFalse(texts(save).contains(mContext.getString(R.string.floating_perfect_score)));
	}

	@Test
	public void aLevelWonWithMoreMissesThanAllowedTakesThemFromTheBonus() throws JSONException {
		List<String> eggs = eggs(10, 0, 100);
		// The twelve track-1 misses come first, so the level is won with 12 misses against 10
		// allowed; the 2 over come out of the bonus of 5, leaving 3, and no bonus or perfect text
		// appears.
		eggs.addAll(eggs(12, 1, 100)); // played first: the list is walked from its end
		Bundle save = play(state(1, 0, 5, 0), C.LEFT_UP, eggs, 1);

		JSONObject game = game(save);
		assertEquals(2, game.getInt("mLevel"));
		assertEquals(3, game.getInt("mEggsNotMissedBonus"));
		for (String text : texts(save)) {
			assertFalse(text.startsWith(mContext.getString(R.string.floating_bonus)));
			assertFalse(text.equals(mContext.getString(R.string.floating_perfect_score)));
		}
	}

	@Test
	public void tooManyMissesResetTheLevel() throws JSONException {
		// Level 3 allows 8 misses, and 1 more from the bonus.
		Bundle save = play(state(3, 0, 1, 2), C.LEFT_UP, eggs(10, 1, 100), 1);
		// Ten misses pass 8 plus 1 from the bonus: the level stays 3, bonus, streak and the
		// level's misses drop to 0, and a level-down text appears.
		JSONObject game = game(save);
		assertEquals(3, game.getInt("mLevel"));
		assertEquals(0, game.getInt("mEggsNotMissedBonus"));
		assertEquals(0, game.getInt("mPerfectScoresInRow"));
		assertEquals(0, game.getInt("mLevelEggsMissed"));
		assertTrue(texts(save).contains(mContext.getString(R.string.floating_level_down)));
	}

	@Test
	public void aSavedGameComesBackAsItWas() throws Exception {
		// No frame runs here, so each check below compares toSave with the values just loaded.
		Bundle save = play(state(4, 37, 2, 1).put("mLevelEggsCaught", 3).put("mLevelEggsMissed", 1), C.LEFT_DOWN,
				eggs(1, 3, 50), 0);
		JSONObject game = game(save);
		assertEquals(4, game.getInt("mLevel"));
		assertEquals(3, game.getInt("mLevelEggsCaught"));
		assertEquals(1, game.getInt("mLevelEggsMissed"));
		assertEquals(37, game.getInt("mTotalEggsCaught"));
		assertEquals(2, game.getInt("mEggsNotMissedBonus"));
		assertEquals(1, game.getInt("mPerfectScoresInRow"));
		assertEquals(C.LEFT_DOWN, new JSONObject(save.getString("mPlayer")).getInt("mPose"));
		assertEquals(3, new JSONObject(save.getStringArray("mEggs")[0]).getInt("mTrack"));
		// Seeded with tick 50 and stored as 49, the egg still reads 49 because no frame advanced
		// it.
		assertEquals(49, new JSONObject(save.getStringArray("mEggs")[0]).getInt("mCurrentTick"));
		assertEquals("hello", texts(save).get(0));

		// A rolling egg goes on from where it was saved, and a floating text keeps its look.
		Scene scene = mLoop.getScene();
		// An egg on the third track, started with startRolling(60) and ticked 5 times, is copied
		// through its JSON; after one more tick each, equal positions show the JSON holds what the
		// egg's motion needs.
		Egg egg = new Egg(mContext, scene.getTracks()[2], scene);
		egg.startRolling(60);
		for (int i = 0; i < 5; ++i) {
			egg.tick();
		}
		Egg restoredEgg = new Egg(mContext, scene, new JSONObject(egg.toJson().toString()));
		assertEquals(egg.toJson().toString(), restoredEgg.toJson().toString());
		egg.tick();
		restoredEgg.tick();
		assertEquals(egg.getX(), restoredEgg.getX(), 0);
		assertEquals(egg.getY(), restoredEgg.getY(), 0);

		// The restored text is drawn on a real bitmap canvas, whose shadow records the paint: the
		// saved colour, and a size of 20 scaled by display density, within 1.
		int green = mContext.getResources().getColor(R.color.green);
		FloatingText text = new FloatingText(mContext).setText("+1").setColor(green).setSize(20).setXY(10, 20);
		FloatingText restoredText = new FloatingText(mContext, new JSONObject(text.toJson().toString()));
		assertEquals(text.toJson().toString(), restoredText.toJson().toString());
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		restoredText.draw(canvas);
		assertEquals(green, shadowOf(canvas).getDrawnTextEvent(0).paint.getColor());
		assertEquals(20 * mContext.getResources().getDisplayMetrics().density,
				shadowOf(canvas).getDrawnTextEvent(0).paint.getTextSize(), 1);
	}
}
