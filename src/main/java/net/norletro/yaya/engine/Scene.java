/*
 * Holds the screen size, a background bitmap scaled to it, and four tracks that eggs roll along.
 * setPlayer must come before setupTracks, since each Track reads the player's position and width
 * when it is built. getRandomTrack picks where new eggs go.
 */
package net.norletro.yaya.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.Random;

import net.norletro.yaya.C;
import net.norletro.yaya.R;

public class Scene {
	
	private Context mContext;
	private Player mPlayer;
	private Track[] mTracks;
	private Random mRandom;
	
	private Bitmap mBackground;
	
	private float mWidth;
	private float mHeight;

	
	public Scene(Context context, float width, float height) {
		mContext = context;
		mWidth = width;
		mHeight = height;
		mRandom = new Random();
		
		// Scaled once here to exactly the scene size, so draw needs no scaling.
		mBackground = Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_main), 
				(int)mWidth, (int)mHeight, true);
	}
	
	public void setPlayer(Player player) {
		mPlayer = player;
	}
	
	public void setupTracks() {
		mTracks = new Track[4];
		mTracks[C.LEFT_UP] = new Track(mContext, C.LEFT_UP, this, mPlayer);
		mTracks[C.RIGHT_UP] = new Track(mContext, C.RIGHT_UP, this, mPlayer);
		mTracks[C.LEFT_DOWN] = new Track(mContext, C.LEFT_DOWN, this, mPlayer);
		mTracks[C.RIGHT_DOWN] = new Track(mContext, C.RIGHT_DOWN, this, mPlayer);
	}
	
	public void draw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(mBackground, 0, 0, null);
		for(int i=0; i < mTracks.length; ++i) {
			mTracks[i].draw(canvas);
		}
	}
	
	public Track getRandomTrack() {
		// Uniform pick among the tracks built by setupTracks; they must exist first.
		return mTracks[mRandom.nextInt(mTracks.length)];
	}
	
	public Track[] getTracks() {
		return mTracks;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

}
