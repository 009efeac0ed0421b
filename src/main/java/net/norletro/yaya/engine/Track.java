/*
 * Describes one straight, slanted line from a screen edge down to the player's side, along which
 * eggs roll. Its endpoints are fixed in the constructor from display density, scene width and
 * player geometry and exposed through getters. The stored position matches the player pose that
 * catches eggs on it.
 */
package net.norletro.yaya.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import net.norletro.yaya.C;

public class Track {
	
	private Context mContext;
	
	private Scene mScene;
	private Player mPlayer;
	
	private float mX1;
	private float mY1;
	private float mX2;
	private float mY2;
	
	private int mPosition;
	
	private float mScale;
	
	public Track(Context context, int position, Scene scene, Player player) {
		
		mContext = context;
		mPosition = position;
		mScene = scene;
		mPlayer = player;
		
		// Density converts dp to pixels: at density 2, dp(120) is 240 px.
		mScale = mContext.getResources().getDisplayMetrics().density;
		
		// The left tracks start at the left edge, and the right tracks at the right edge. The down
		// tracks lie 80 dp lower. Each ends at the player's near side. An unknown position uses
		// LEFT_UP's geometry.
		switch (mPosition) {

		case C.LEFT_UP:
			mX1 = dp(0);
			// Player x 240 and width 100 give an end x of 190, the sprite's left edge.
			mX2 = mPlayer.getX() - mPlayer.getWidth() / 2;
			mY1 = dp(20);
			mY2 = dp(120);
			break;

		case C.RIGHT_UP:
			mX1 = mScene.getWidth();
			mX2 = mPlayer.getX() + mPlayer.getWidth() / 2;
			mY1 = dp(20);
			mY2 = dp(120);
			break;

		case C.LEFT_DOWN:
			mX1 = dp(0);
			mX2 = mPlayer.getX() - mPlayer.getWidth() / 2;
			mY1 = dp(100);
			mY2 = dp(200);
			break;

		case C.RIGHT_DOWN:
			mX1 = mScene.getWidth();
			mX2 = mPlayer.getX() + mPlayer.getWidth() / 2;
			mY1 = dp(100);
			mY2 = dp(200);
			break;

		default:
			mX1 = dp(0);
			mX2 = mPlayer.getX() - mPlayer.getWidth() / 2;
			mY1 = dp(20);
			mY2 = dp(120);
		}
	}
	
	public void draw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.GRAY);
		paint.setAntiAlias(true);
		paint.setShadowLayer(1, 0, -3, Color.GRAY); 
		// Drawn 15 px below the stored endpoints, with a shadow offset 3 px upward; a new Paint is
		// made on each call.
		canvas.drawLine(mX1, mY1 + 15, mX2, mY2 + 15, paint);
	}

	public float getX1() {
		return mX1;
	}

	public float getX2() {
		return mX2;
	}

	public float getY1() {
		return mY1;
	}

	public float getY2() {
		return mY2;
	}

	public int getPosition() {
		return mPosition;
	}
	
	/**
	 * Multiplies by the density read in the constructor.
	 */
	private float dp(float value) {
		return mScale * value;
	}

}
