/*
 * Runs the game on its own thread, dropping eggs along four tracks toward a player who catches
 * them by matching pose to track. run() paces frames; under the surface holder's lock it calls
 * update() to spawn, move, score and recycle eggs and floating texts, then draw() to paint them
 * and post changed counters to the UI handler. update and draw use the Scene and Player that
 * surfaceChanged builds, so it has to run first; it also restores any saved Bundle and sets level
 * targets from Difficulty. The surface holder is the shared lock for state touched by UI-thread
 * calls such as buttonPressed, setSave and toSave.
 */
package net.norletro.yaya.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import net.norletro.yaya.C;
import net.norletro.yaya.R;
import net.norletro.yaya.sound.SoundEffect;
import net.norletro.yaya.sound.SoundLoop;

import org.json.JSONException;
import org.json.JSONObject;

public class Loop extends Thread {

	/**
	 * Live eggs in creation order, so the last element is the newest one, which isTimeToCreateEgg
	 * checks. Loops remove while walking backwards so removal does not shift unvisited indices.
	 */
	private ArrayList<Egg> mEggs = new ArrayList<Egg>();
	private ArrayList<FloatingText> mFloatingTexts = new ArrayList<FloatingText>();

	/**
	 * Set by surfaceChanged once scene and player exist; getScene, buttonPressed and toSave check
	 * it before touching them.
	 */
	private boolean mIsReady = false;
	/**
	 * STOPPED ends run(), PAUSED idles after the first frame is drawn, and RUNNING starts the
	 * sound loop.
	 */
	private volatile int mStatus = C.PAUSED;

	/**
	 * Receives each counter string from sendMsg, in a Bundle keyed by the counter name.
	 */
	private Handler mHandler;

	private Player mPlayer;
	/**
	 * Read only when surfaceChanged builds the Player, so setPlayerType takes effect at the next
	 * surface change.
	 */
	private int mPlayerType = C.GIRL;
	private Scene mScene;

	/**
	 * Bundle given to setSave; read and then cleared by recreateFromSave during surfaceChanged.
	 */
	private Bundle mSavedState;
	private Context mContext;
	private Difficulty mDifficulty;

	private float mCenterHorizontal;
	private float mCenterVertical;

	private int mLevel = 1;
	private int mTotalEggsCaught = 0;
	private int mLevelEggsCaught = 0;
	private int mLevelEggsMissed = 0;
	/**
	 * Catches needed in the current level to advance, from Difficulty for mLevel.
	 */
	private int mToCatch;
	/**
	 * Misses allowed in the level before it resets, extended by mEggsNotMissedBonus.
	 */
	private int mToMiss;
	/**
	 * Passed to every new egg's startRolling.
	 */
	private int mSpeed;
	/**
	 * Unused miss allowance carried over from cleared levels; resetLevel clears it.
	 */
	private int mEggsNotMissedBonus = 0;
	/**
	 * Consecutive levels cleared with no miss; wraps back to 0 at the third.
	 */
	private int mPerfectScoresInRow = 0;
	/**
	 * Progress the newest egg must reach before another egg is spawned.
	 */
	private float mRate;

	private SurfaceHolder mSurfaceHolder;

	private String mTextScore;
	private String mTextCaught;
	private String mTextMissed;
	private String mTextLevel;

	private SoundLoop mSoundLoop;
	private SoundEffect mSoundEffect;

	/**
	 * Boolean signalling drawing thread that the counters must be refreshed.
	 */
	private boolean mUpdateCounters = false;

	/**
	 * Counters to hold frames-per-second (FPS) measurement statistics
	 */
	private int mFps = 0;
	@SuppressWarnings("unused")
	private long mLastDebugTimestamp = System.currentTimeMillis() - C.DEBUG_DISPLAY_INTERVAL;

	/***************************************************************************************
	 * Pools
	 */
	Pool.PoolObjectFactory<Egg> mEggFactory;
	Pool<Egg> mEggPool;

	Pool.PoolObjectFactory<FloatingText> mTextFactory;
	Pool<FloatingText> mTextPool;

	/***************************************************************************************
	 * Floating texts
	 */
	private String mTextPlusOne;
	private String mTextMinusOne;

	private String mTextLevelUp;
	private String mTextBonus;
	private String mTextHattrick;
	private String mTextPerfect;
	private String mTextLevelDown;

	private int mColorGreen;
	private int mColorRed;
	private int mColorBlue;

	/**
	 * Vertical text velocities, direction sign times speed, computed once so each text only copies
	 * one of them.
	 */
	private int mUpFast;
	private int mUpMedium;
	private int mUpSlow;
	
	/***************************************************************************************
	 * 
	 * THREAD CONTROL
	 * 
	 */
	public Loop(Context context, SurfaceHolder holder, Handler handler) {
		mContext = context;
		mSurfaceHolder = holder;
		mHandler = handler;

		mTextScore = mContext.getResources().getString(R.string.score);
		mTextCaught = mContext.getResources().getString(R.string.caught);
		mTextMissed = mContext.getResources().getString(R.string.missed);
		mTextLevel = mContext.getResources().getString(R.string.level);

		mDifficulty = new Difficulty(mContext, C.DIFF_NORMAL);

		mSoundLoop = new SoundLoop(mContext);
		mSoundEffect = new SoundEffect(mContext);

		mEggFactory = new Pool.PoolObjectFactory<Egg>() {
			@Override
			public Egg createObject() {
				return new Egg(mContext, mScene.getRandomTrack(), mScene);
			}
		};
		mEggPool = new Pool<Egg>(mEggFactory, 50);

		mTextFactory = new Pool.PoolObjectFactory<FloatingText>() {
			@Override
			public FloatingText createObject() {
				return new FloatingText(mContext);
			}
		};
		mTextPool = new Pool<FloatingText>(mTextFactory, 50);

		mTextPlusOne = "+1";
		mTextMinusOne = "-1";
		mTextLevelUp = mContext.getResources().getString(R.string.floating_level_up);
		// Ends with " +" so newFloatingText can append the bonus count, giving the label followed
		// by "+3" for a bonus of 3.
		mTextBonus = mContext.getResources().getString(R.string.floating_bonus) + " +";
		mTextHattrick = mContext.getResources().getString(R.string.floating_hattrick);
		mTextPerfect = mContext.getResources().getString(R.string.floating_perfect_score);
		mTextLevelDown = mContext.getResources().getString(R.string.floating_level_down);

		mColorGreen = mContext.getResources().getColor(R.color.green);
		mColorRed = mContext.getResources().getColor(R.color.red);
		mColorBlue = mContext.getResources().getColor(R.color.blue);

		mUpFast = C.TEXT_DIRECTION_UP * C.TEXT_SPEED_FAST;
		mUpMedium = C.TEXT_DIRECTION_UP * C.TEXT_SPEED_MEDIUM;
		mUpSlow = C.TEXT_DIRECTION_UP * C.TEXT_SPEED_SLOW;
		
	}

	/**
	 * Called with the surface size; rebuilds scene, player and tracks to match it. setPlayer must
	 * come before setupTracks because each Track reads the player's position and width when built.
	 */
	public void surfaceChanged(int width, int height) {
		synchronized (mSurfaceHolder) {
			mIsReady = true;
			mScene = new Scene(mContext, width, height);
			// Integer division before the float store: a width of 481 gives 240.
			mCenterHorizontal = width / 2;
			mCenterVertical = height / 2;
			mPlayer = new Player(mContext, mPlayerType, mScene);
			mScene.setPlayer(mPlayer);
			mScene.setupTracks();
			// Restored before onNewLevel so level targets are derived from the restored mLevel. The
			// restored per-level counts are kept through onNewLevel, which clears them.
			if (null != mSavedState) {
				recreateFromSave();
			}
			int levelEggsCaught = mLevelEggsCaught;
			int levelEggsMissed = mLevelEggsMissed;
			onNewLevel();
			mLevelEggsCaught = levelEggsCaught;
			mLevelEggsMissed = levelEggsMissed;
		}
	}

	/**
	 * Frames are drawn only once the clock passes sleepTimestamp, which moves one frame period per
	 * frame; between frames the loop spins without sleeping. If it falls behind, the check passes
	 * on consecutive passes and frames run back to back until caught up.
	 */
	@Override
	public void run() {
		Canvas canvas;
		long fpsFrameCount = 0;
		long fpsStartTimestamp = System.currentTimeMillis();
		long sleepTime = C.SECOND / C.FPS;
		long timestamp;
		long sleepTimestamp = System.currentTimeMillis();

		while (mStatus != C.STOPPED) {
			// While paused, sleeps once at least one frame has been drawn. Pushing
			// sleepTimestamp forward delays the first frame after resuming.
			if (mStatus == C.PAUSED && fpsFrameCount > 0) {
				try {
					sleepTimestamp = System.currentTimeMillis() + sleepTime;
					sleep(sleepTime);
				} catch (InterruptedException e) {
				}
				continue;
			}

			canvas = null;
			try {
				timestamp = System.currentTimeMillis();
				if (timestamp > sleepTimestamp) {
					// lockCanvas can return null when the surface is unavailable; update still
					// runs, but nothing is drawn or counted.
					canvas = mSurfaceHolder.lockCanvas(null);

					// Holding the holder's lock keeps buttonPressed, toSave and setSave from
					// seeing state half-way through a step.
					synchronized (mSurfaceHolder) {
						update();

						if (canvas != null) {
							fpsFrameCount++;

							draw(canvas);
						}
					}
					// Average FPS since the thread started; the +1 avoids dividing by zero. For
					// 300 frames over 9999 ms: 300 / 10.0 = 30.
					mFps = (int) (fpsFrameCount / ((System.currentTimeMillis() - fpsStartTimestamp + 1) / 1000.0));
					sleepTimestamp += sleepTime;
				}
			} finally {
				if (canvas != null) {
					mSurfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}

	/***************************************************************************************
	 * Game loop
	 */

	/**
	 * Makes one step in the game flow. Moves eggs and floating texts according to their velocity. Recycles eggs that
	 * reached the bottom of the screen.
	 */
	private void update() {

		Egg egg;
		FloatingText text;

		// At most one egg is spawned per step: when none exist, or when the newest has rolled as
		// far as mRate.
		if (mEggs.size() < 1 || isTimeToCreateEgg()) {
			mEggs.add(newEgg());
		}

		for (int i = mEggs.size(); i > 0; --i) {
			final int j = i - 1;
			egg = mEggs.get(j);
			egg.tick();

			switch (egg.getPhase()) {
			case Egg.PHASE_ROLL:
				// At the track end the egg is caught if the player's pose equals its track
				// position, otherwise missed. Before that, past EGG_CATCH_PROGRESS, a matching
				// pose catches early, while a mismatch does nothing yet.
				if (egg.getProgress() == C.EGG_FINAL_PROGRESS) {
					if (mPlayer.getPose() == egg.getTrackPosition()) {
						onEggCaught(egg, j);
					} else {
						onEggMissed(egg, j);
					}
				} else if (egg.getProgress() > C.EGG_CATCH_PROGRESS) {
					if (mPlayer.getPose() == egg.getTrackPosition()) {
						onEggCaught(egg, j);
					}
				}
				break;

			// Missed eggs stay in the list while falling and are returned to the pool only when
			// they reach the screen bottom.
			case Egg.PHASE_FALL:
				if (egg.reachedScreenBottom()) {
					recycleEgg(j);
				}
				break;
			}
		}

		// Each text moves by its delta per step and is recycled as soon as either coordinate
		// leaves the scene, so upward texts go once y drops below 0.
		for (int i = mFloatingTexts.size(); i > 0; --i) {
			final int j = i - 1;
			text = mFloatingTexts.get(j);
			text.x += text.dx;
			text.y += text.dy;
			if (text.x < 0 || text.y < 0 || text.x > mScene.getWidth() || text.y > mScene.getHeight()) {
				recycleFloatingText(j);
			}

		}
	}

	/**
	 * Draws game resources onto a provided canvas: scene, eggs, player.
	 */
	private void draw(Canvas canvas) {
		// Order sets layering: background and tracks, then eggs, then player, with floating texts
		// on top.
		mScene.draw(canvas);
		for (int i = mEggs.size(); i > 0; --i) {
			mEggs.get(i - 1).draw(canvas);
		}
		mPlayer.draw(canvas);
		for (int i = mFloatingTexts.size(); i > 0; --i) {
			mFloatingTexts.get(i - 1).draw(canvas);
		}

		// Counters are sent only after something changed them, as four separate messages; the
		// missed line reads like "2/5+3" with the carried bonus last.
		if (mUpdateCounters) {
			sendMsg(C.SCORE, mTextScore + " " + C.DIGITS_6.format(mTotalEggsCaught));
			sendMsg(C.EGGS_CAUGHT, mTextCaught + " " + mLevelEggsCaught + "/" + mToCatch);
			sendMsg(C.EGGS_MISSED, mTextMissed + " " + mLevelEggsMissed + "/" + mToMiss + "+" + mEggsNotMissedBonus);
			sendMsg(C.LEVEL, mTextLevel + " " + C.DIGITS_3.format(mLevel));
			mUpdateCounters = false;
		}

	}

	/***************************************************************************************
	 * Eggs
	 */

	/**
	 * Creates a new egg and begins its rolling according to speed parameter.
	 */
	private Egg newEgg() {
		// A pooled egg may be a reused one, so init resets its track and scene before it starts
		// rolling.
		Egg egg = mEggPool.newObject();
		egg.init(mContext, mScene.getRandomTrack(), mScene);
		egg.startRolling(mSpeed);
		return egg;
	}

	/**
	 * Returns the egg to the pool before removing it from the list; callers must finish reading
	 * the egg first.
	 */
	private void recycleEgg(int index) {
		mEggPool.free(mEggs.get(index));
		mEggs.remove(index);
	}

	private boolean isTimeToCreateEgg() {
		// Only called when mEggs is non-empty, guaranteed by the short-circuit in update. With
		// mRate 0.3, a new egg appears once the newest reaches progress 0.3.
		return mEggs.get(mEggs.size() - 1).getProgress() >= mRate;
	}

	/**
	 * Creates the "+1" text from the egg's position before the egg is recycled. advanceLevel runs
	 * first, so a level-up resets per-level counts and targets in the same step.
	 */
	private void onEggCaught(Egg egg, int eggIndex) {
		mLevelEggsCaught++;
		mTotalEggsCaught++;
		mSoundEffect.eggCaught();
		mFloatingTexts.add(newFloatingText(C.TEXT_CAUGHT, egg, 0));
		// Equality suffices because onNewLevel zeroes the count, so each level advances once.
		if (mLevelEggsCaught == mToCatch) {
			advanceLevel();
		}
		recycleEgg(eggIndex);
		mUpdateCounters = true;
	}

	/**
	 * The egg is not recycled here; it switches to falling and stays in mEggs until it reaches the
	 * bottom.
	 */
	private void onEggMissed(Egg egg, int eggIndex) {
		mLevelEggsMissed++;
		mSoundEffect.crunch();
		mFloatingTexts.add(newFloatingText(C.TEXT_MISSED, egg, 0));
		egg.startFalling();
		// With mToMiss 3 and a bonus of 2, the sixth miss restarts the level.
		if (mLevelEggsMissed > mToMiss + mEggsNotMissedBonus) {
			resetLevel();
		}
		// Each miss also costs one catch, clamped at 0; after a reset this leaves the fresh count
		// at 0.
		mLevelEggsCaught--;
		if (mLevelEggsCaught < 0) {
			mLevelEggsCaught = 0;
		}
		mUpdateCounters = true;
	}

	/***************************************************************************************
	 * Levels and difficulty
	 */
	private void advanceLevel() {
		mSoundEffect.rooster();
		mFloatingTexts.add(newFloatingText(C.TEXT_LEVEL_UP, null, 0));
		mEggsNotMissedBonus += mToMiss - mLevelEggsMissed;
		if (mToMiss - mLevelEggsMissed > 0) {
			mFloatingTexts.add(newFloatingText(C.TEXT_BONUS, null, mToMiss - mLevelEggsMissed));
		}
		// Every third perfect level in a row shows the hattrick text instead of the perfect one
		// and restarts the streak.
		if (mLevelEggsMissed == 0) {
			++mPerfectScoresInRow;
			if (mPerfectScoresInRow == 3) {
				mFloatingTexts.add(newFloatingText(C.TEXT_HATTRICK, null, 0));
				mPerfectScoresInRow = 0;
			} else {
				mFloatingTexts.add(newFloatingText(C.TEXT_PERFECT, null, 0));
			}
		}
		mLevel++;
		onNewLevel();
	}

	/**
	 * mLevel is unchanged, so the same level restarts with fresh counts; carried bonus and perfect
	 * streak are lost.
	 */
	private void resetLevel() {
		mFloatingTexts.add(newFloatingText(C.TEXT_LEVEL_DOWN, null, 0));
		mEggsNotMissedBonus = 0;
		mPerfectScoresInRow = 0;
		onNewLevel();
	}

	/**
	 * Recomputes all four targets from Difficulty for the current mLevel and zeroes the per-level
	 * counts.
	 */
	private void onNewLevel() {
		mToCatch = mDifficulty.getToCatch(mLevel);
		mToMiss = mDifficulty.getToMiss(mLevel);
		mSpeed = mDifficulty.getSpeed(mLevel);
		mRate = mDifficulty.getRate(mLevel);

		mLevelEggsCaught = 0;
		mLevelEggsMissed = 0;
		mUpdateCounters = true;
	}

	/***************************************************************************************
	 * Floating texts
	 */
	private FloatingText newFloatingText(int textType, Egg egg, int arg) {
		FloatingText ft = mTextPool.newObject();
		// TEXT_CAUGHT and TEXT_MISSED read the egg's position, so egg must be non-null for them.
		// Other types ignore egg and place the text near the screen centre. An unknown type returns
		// the pooled text as it was.
		switch (textType) {
		case C.TEXT_CAUGHT:
			ft.setText(mTextPlusOne).setColor(mColorGreen).setSize(C.TEXT_SIZE_SMALL).setXY(egg.getX(), egg.getY()).setDeltaX(0).setDeltaY(mUpFast);
			break;

		case C.TEXT_MISSED:
			ft.setText(mTextMinusOne).setColor(mColorRed).setSize(C.TEXT_SIZE_SMALL).setXY(egg.getX(), egg.getY()).setDeltaX(0).setDeltaY(mUpFast);
			break;

		case C.TEXT_LEVEL_UP:
			ft.setText(mTextLevelUp).setColor(mColorBlue).setSize(C.TEXT_SIZE_LARGE).setXY(mCenterHorizontal, mCenterVertical).setDeltaX(0).setDeltaY(mUpMedium);
			break;

		case C.TEXT_BONUS:
			ft.setText(mTextBonus + arg).setColor(mColorBlue).setSize(C.TEXT_SIZE_MEDIUM).setXY(mCenterHorizontal + 30, mCenterVertical + 30).setDeltaX(0)
					.setDeltaY(mUpSlow);
			break;

		case C.TEXT_HATTRICK:
			ft.setText(mTextHattrick).setColor(mColorGreen).setSize(C.TEXT_SIZE_LARGE).setXY(mCenterHorizontal - 30, mCenterVertical + 60).setDeltaX(0)
					.setDeltaY(mUpSlow);
			break;

		case C.TEXT_PERFECT:
			ft.setText(mTextPerfect).setColor(mColorGreen).setSize(C.TEXT_SIZE_MEDIUM).setXY(mCenterHorizontal, mCenterVertical + 60).setDeltaX(0).setDeltaY(mUpSlow);
			break;

		case C.TEXT_LEVEL_DOWN:
			ft.setText(mTextLevelDown).setColor(mColorRed).setSize(C.TEXT_SIZE_BIG).setXY(mCenterHorizontal, mCenterVertical).setDeltaX(0).setDeltaY(mUpMedium);
			break;
		}

		return ft;
	}

	/**
	 * Frees the text to the pool before dropping it from the list, as recycleEgg does.
	 */
	private void recycleFloatingText(int index) {
		mTextPool.free(mFloatingTexts.get(index));
		mFloatingTexts.remove(index);
	}

	/**
	 * Sets new status and triggers required actions.
	 */
	public void setStatus(int newStatus) {
		// run() reads the volatile mStatus every pass, so STOPPED ends the thread without further
		// calls; onStatusChange keeps the sound loop in step.
		int oldStatus = this.mStatus;
		this.mStatus = newStatus;
		onStatusChange(oldStatus, newStatus);
	}

	public int getStatus() {
		return this.mStatus;
	}

	/**
	 * Only newStatus is used. STOPPED and PAUSED pause the sound loop, and RUNNING starts it.
	 */
	public void onStatusChange(int oldStatus, int newStatus) {
		switch (newStatus) {

		case C.STOPPED:
			mSoundLoop.pause();
			break;

		case C.PAUSED:
			mSoundLoop.pause();
			break;

		case C.RUNNING:
			mSoundLoop.start();
			break;
		}
	}

	/***************************************************************************************
	 * GETTERS & SETTERS
	 */

	public void setPlayerType(int playerType) {
		this.mPlayerType = playerType;
	}

	public void setDifficulty(int difficulty) {
		mDifficulty.setDifficulty(difficulty);
	}

	/**
	 * Called from draw, which already holds this lock; Java monitors are reentrant so this does
	 * not block.
	 */
	private void sendMsg(String name, String text) {
		synchronized (mSurfaceHolder) {
			Message msg = mHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString(name, text);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

	/***************************************************************************************
	 * INTERFACE
	 */
	public Context getContext() {
		return mContext;
	}

	/**
	 * Thrown by getScene before surfaceChanged has built the scene.
	 */
	public class NotReadyException extends Exception {
		private static final long serialVersionUID = 6038655256178140768L;

		public NotReadyException() {
		}

	}

	public Scene getScene() throws NotReadyException {
		if (false == mIsReady) {
			throw new NotReadyException();
		}
		return mScene;
	}

	/***************************************************************************************
	 * INPUT CONTROL
	 */

	public void buttonPressed(int button) {
		// Ignored until ready; only the four pose constants change the pose, any other button is
		// dropped.
		synchronized (mSurfaceHolder) {
			if (mIsReady) {
				switch (button) {
				case C.LEFT_UP:
				case C.RIGHT_UP:
				case C.LEFT_DOWN:
				case C.RIGHT_DOWN:
					mPlayer.setPose(button);
					break;

				}
			}
		}
	}

	/***************************************************************************************
	 * SOUND
	 */
	public void setSound(boolean isOn) {
		// Switches music loop and sound effects together.
		mSoundLoop.setEnabled(isOn);
		mSoundEffect.setEnabled(isOn);
	}

	/***************************************************************************************
	 * SAVING GAME STATE
	 */
	public JSONObject toGameState() throws JSONException {
		// Stores only level, counters, bonus and streak; targets, speed and rate are recomputed
		// from mLevel by onNewLevel after restore.
		JSONObject json = new JSONObject();

		json.put("mPerfectScoresInRow", this.mPerfectScoresInRow);
		json.put("mLevel", this.mLevel);
		json.put("mLevelEggsCaught", this.mLevelEggsCaught);
		json.put("mTotalEggsCaught", this.mTotalEggsCaught);
		json.put("mLevelEggsMissed", this.mLevelEggsMissed);
		json.put("mEggsNotMissedBonus", this.mEggsNotMissedBonus);

		return json;
	}

	public void fromGameState(JSONObject json) throws JSONException {
		// Reads back the keys written by toGameState, each expected as an Integer.
		this.mPerfectScoresInRow = (Integer) json.get("mPerfectScoresInRow");
		this.mLevel = (Integer) json.get("mLevel");
		this.mLevelEggsCaught = (Integer) json.get("mLevelEggsCaught");
		this.mTotalEggsCaught = (Integer) json.get("mTotalEggsCaught");
		this.mLevelEggsMissed = (Integer) json.get("mLevelEggsMissed");
		this.mEggsNotMissedBonus = (Integer) json.get("mEggsNotMissedBonus");
	}

	/***************************************************************************************
	 * SAVE GAME STATE
	 */

	public void setSave(Bundle savedState) {
		synchronized (mSurfaceHolder) {
			mSavedState = savedState;
		}
	}

	/**
	 * Returns an empty Bundle before the surface is ready. A JSON failure is printed and the
	 * partly filled Bundle returned.
	 */
	public Bundle toSave() {
		synchronized (mSurfaceHolder) {
			Bundle bundle = new Bundle();

			if (mIsReady) {
				try {
					bundle.putString("mPlayer", mPlayer.toJson().toString());
					bundle.putString("gameState", this.toGameState().toString());

					String[] eggs = new String[mEggs.size()];
					for (int i = mEggs.size(); i > 0; --i) {
						eggs[i - 1] = mEggs.get(i - 1).toJson().toString();
					}
					bundle.putStringArray("mEggs", eggs);

					String[] texts = new String[mFloatingTexts.size()];
					for (int i = mFloatingTexts.size(); i > 0; --i) {
						texts[i - 1] = mFloatingTexts.get(i - 1).toJson().toString();
					}
					bundle.putStringArray("mFloatingTexts", texts);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return bundle;
		}
	}

	/**
	 * Needs mPlayer and mScene already built, as in surfaceChanged. Restored eggs and texts are
	 * newly constructed rather than pooled and are appended to the current lists.
	 */
	public void recreateFromSave() {
		synchronized (mSurfaceHolder) {

			try {
				mPlayer.fromJson(new JSONObject(mSavedState.getString("mPlayer")));
				this.fromGameState(new JSONObject(mSavedState.getString("gameState")));

				String[] eggs = mSavedState.getStringArray("mEggs");
				for (int i = 0; i < eggs.length; ++i) {
					mEggs.add(new Egg(mContext, mScene, new JSONObject(eggs[i])));
				}

				String[] texts = mSavedState.getStringArray("mFloatingTexts");
				for (int i = 0; i < texts.length; ++i) {
					mFloatingTexts.add(new FloatingText(mContext, new JSONObject(texts[i])));
				}

				// Cleared only on success; after a JSON failure the Bundle stays set and the next
				// surfaceChanged tries again.
				mSavedState = null;
				mUpdateCounters = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
