package net.norletro.yaya.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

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
		
		mScale = mContext.getResources().getDisplayMetrics().density;
		
		// Tracks 0 and 2 start at the left edge, and tracks 1 and 3 at the right edge. Tracks 2
		// and 3 lie 80 dp lower. Each ends at the player's near side. An unknown position uses
		// track 0's geometry.
		switch (mPosition) {

		case 0:
			mX1 = dp(0);
			mX2 = mPlayer.getX() - mPlayer.getWidth() / 2;
			mY1 = dp(20);
			mY2 = dp(120);
			break;

		case 1:
			mX1 = mScene.getWidth();
			mX2 = mPlayer.getX() + mPlayer.getWidth() / 2;
			mY1 = dp(20);
			mY2 = dp(120);
			break;

		case 2:
			mX1 = dp(0);
			mX2 = mPlayer.getX() - mPlayer.getWidth() / 2;
			mY1 = dp(100);
			mY2 = dp(200);
			break;

		case 3:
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
		// The line is drawn 15 px below the stored coordinates, which stay unshifted for other
		// users.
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
	 * Scales by display density. At density 2, dp(120) is 240 px.
	 */
	private float dp(float px) {
		return mScale * px;
	}

}
