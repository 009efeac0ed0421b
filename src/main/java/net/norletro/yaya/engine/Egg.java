/*
 * Models one egg sprite that rolls along a Track, then falls and smashes, moving one frame per
 * tick() call. A caller starts a phase with startRolling, startFalling or startSmashing, then
 * calls tick() and draw() each frame. getProgress, isPhaseFinished and reachedScreenBottom report
 * where the phase stands. tick() reads the track's end points in every phase. toJson and fromJson
 * save the motion state and store the track as its position.
 */
package net.norletro.yaya.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.Random;

import net.norletro.yaya.C;
import net.norletro.yaya.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Egg {

    public final static int PHASE_ROLL = 1;
    public static final int PHASE_FALL = 4;
    public static final int PHASE_SMASH = 5;

    private Context mContext;
    private Scene mScene;
    private Track mTrack;

    private Drawable mSprite;
    private int mW, mH;

    private int mPhase = PHASE_ROLL;

    private float mAngle;
    private float mDeltaAngle;
    private float mX, mY;
    private float mDeltaX, mDeltaY;
    private int mCurrentTick;
    private int mMaxTick;

    private Random mRandom;

    public Egg(Context context) {
        mContext = context;
    }

    /**
     * init runs first so mScene is set before fromJson resolves the track index; the track stays
     * null until then.
     */
    public Egg(Context context, Scene scene, JSONObject state) throws JSONException {
        init(context, null, scene);
        fromJson(state);
    }

    public Egg(Context context, Track track, Scene scene) {
        init(context, track, scene);
    }

    public void init(Context context, Track track, Scene scene) {
        mContext = context;
        mScene = scene;
        mTrack = track;
        mRandom = new Random();
        mSprite = mContext.getResources().getDrawable(R.drawable.egg);
        mW = mSprite.getIntrinsicWidth();
        mH = mSprite.getIntrinsicHeight();
        mAngle = 0;
    }

    /**
     * Each roll starts at a random angle; frames is the number of ticks the roll takes to cover
     * the track.
     */
    public void startRolling(int frames) {
        mPhase = PHASE_ROLL;
        mCurrentTick = 0;
        mMaxTick = frames;
        mAngle = mRandom.nextFloat() * 360;
    }

    /**
     * mMaxTick is left over from the roll, so isPhaseFinished here compares against the roll's
     * frame count.
     */
    public void startFalling() {
        mPhase = PHASE_FALL;
        mCurrentTick = 0;
    }

    public void startSmashing() {
        mPhase = PHASE_SMASH;
        mCurrentTick = 0;
        mMaxTick = 25;
    }

    public void tick() {
        mCurrentTick++;
        switch (mPhase) {
            case PHASE_ROLL:
                // Position is interpolated from the track start. With x1 0, x2 100 and mMaxTick
                // 50, mDeltaX is 2, so tick 10 puts the egg at x 20 before the half-width shift.
                mDeltaX = (mTrack.getX2() - mTrack.getX1()) / mMaxTick;
                mDeltaY = (mTrack.getY2() - mTrack.getY1()) / mMaxTick;
                mX = mTrack.getX1() + mDeltaX * mCurrentTick;
                mY = mTrack.getY1() + mDeltaY * mCurrentTick + 5; // 5px to the bottom
                if (mDeltaX > 0) { // eggs are triangles or elipses.. not squares :P
                    mX += mW / 2;
                } else {
                    mX -= mW / 2;
                }
                // Spin per tick follows the average of the horizontal and vertical step, so a
                // faster roll spins faster.
                mDeltaAngle = (Math.abs(mDeltaX) + Math.abs(mDeltaY)) / 2 * C.EGG_ROTATION_SPEED;
                break;
            case PHASE_FALL:
                // The fall keeps the last horizontal roll step and adds 0.3 times the tick count
                // to y, so the drop grows by 0.3, 0.6, 0.9 pixels.
                mX = mX + mDeltaX;
                mY = (float) (mY + mCurrentTick * 0.3); // accelerating fall
                break;
        }

        // Spin direction follows the track's direction and continues in every phase, smash
        // included; one wrap step keeps the angle within 0 to 360.
        if (mTrack.getX1() < mTrack.getX2()) {
            mAngle += mDeltaAngle;
        } else {
            mAngle -= mDeltaAngle;
        }

        if (mAngle > 360) {
            mAngle -= 360;
        }
        if (mAngle < 0) {
            mAngle += 360;
        }
    }

    public void draw(Canvas canvas) {
        canvas.save();

        float x, y;
        x = mX;
        // The drawn y bobs by floor(multiplier * |sin(angle)|), and the canvas rotates about that
        // point; save and restore keep the rotation off later drawing.
        y = (float) (mY + Math.floor(C.EGG_ROTATION_MULTIPLIER * Math.abs(Math.sin(mAngle * Math.PI / 180))));


        canvas.rotate(mAngle, x, y);
        mSprite.setBounds((int) x - mW / 2, (int) (y - mH / 2), (int) x + mW / 2, (int) (y + mH / 2));
        mSprite.draw(canvas);
        canvas.restore();
    }

    /**
     * Falling, and any other phase value, reports 1.
     */
    public float getProgress() {
        float progress = 1;
        switch (mPhase) {
            case PHASE_ROLL:
            case PHASE_SMASH:
                progress = (float) mCurrentTick / mMaxTick;
                break;
            case PHASE_FALL:
                progress = 1;
                break;
        }
        return progress;
    }

    public boolean reachedScreenBottom() {
        return mY > mScene.getHeight();
    }

    public int getPhase() {
        return mPhase;
    }

    public boolean isPhaseFinished() {
        return mCurrentTick >= mMaxTick;
    }

    public int getTrackPosition() {
        return mTrack.getPosition();
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("mPhase", mPhase);
        object.put("mAngle", mAngle);
        object.put("mDeltaAngle", mDeltaAngle);
        object.put("mX", mX);
        object.put("mY", mY);
        object.put("mDeltaX", mDeltaX);
        object.put("mDeltaY", mDeltaY);
        object.put("mCurrentTick", mCurrentTick);
        object.put("mMaxTick", mMaxTick);
        object.put("mTrack", mTrack.getPosition());
        return object;
    }

    public void fromJson(JSONObject object) throws JSONException {
        mPhase = (Integer) object.get("mPhase");
        mAngle = (float) object.getDouble("mAngle");
        mDeltaAngle = (float) object.getDouble("mDeltaAngle");
        mX = (float) object.getDouble("mX");
        mY = (float) object.getDouble("mY");
        mDeltaX = (float) object.getDouble("mDeltaX");
        mDeltaY = (float) object.getDouble("mDeltaY");
        mCurrentTick = (Integer) object.get("mCurrentTick");
        mMaxTick = (Integer) object.get("mMaxTick");

        // The stored track position is used as an index into the scene's track array.
        int trackId = (Integer) object.get("mTrack");
        mTrack = mScene.getTracks()[trackId];
    }
}
