package net.norletro.yaya.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.Random;

import net.norletro.yaya.R;

/**
 * Holds the background and the four tracks eggs roll along.
 */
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
		
		// Scaled once to the surface size. A size change needs a new Scene.
		mBackground = Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_main), 
				(int)mWidth, (int)mHeight, true);
	}
	
	public void setPlayer(Player player) {
		mPlayer = player;
	}
	
	/**
	 * Must run after setPlayer, because each Track reads the player's position and width.
	 */
	public void setupTracks() {
		mTracks = new Track[4];
		mTracks[0] = new Track(mContext, 0, this, mPlayer);
		mTracks[1] = new Track(mContext, 1, this, mPlayer);
		mTracks[2] = new Track(mContext, 2, this, mPlayer);
		mTracks[3] = new Track(mContext, 3, this, mPlayer);
	}
	
	public void draw(Canvas canvas) {
		// White fills any area the bitmap leaves transparent.
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(mBackground, 0, 0, null);
		for(int i=0; i < mTracks.length; ++i) {
			mTracks[i].draw(canvas);
		}
	}
	
	/**
	 * Uniform choice among the tracks. setupTracks must have run first.
	 */
	public Track getRandomTrack() {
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
