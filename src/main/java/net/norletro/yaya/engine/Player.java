/*
 * Draws the catching character at a fixed spot near the bottom centre, using one of four sprites
 * picked by its pose. Loop compares that pose with an egg's track position to decide a catch, and
 * Track reads position and width to place its endpoint. Only the pose changes after construction,
 * and it is the only field saved to and restored from JSON.
 */
package net.norletro.yaya.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import net.norletro.yaya.C;
import net.norletro.yaya.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Player {
	
	private Context mContext;
	private Scene mScene;
	
	private int mPlayerType;
	/**
	 * Indexes mSprites directly, so it must be one of the four pose constants used to fill the
	 * array.
	 */
	private int mPose = 0;
	
	private Drawable[] mSprites;
	private float mX;
	private float mY;
	
	private int mWidth;
	private int mHeight;
	
	public Player(Context context, int playerType, Scene scene) {
		mContext = context;
		mPlayerType = playerType;
		mScene = scene;
		
		mSprites = new Drawable[4];

		switch(mPlayerType) {
		// BOY selects the boy sprites, and any other type selects the girl sprites.
		case C.BOY:
			mSprites[C.LEFT_UP] = mContext.getResources().getDrawable(R.drawable.boy_left_up);
			mSprites[C.RIGHT_UP] = mContext.getResources().getDrawable(R.drawable.boy_right_up);
			mSprites[C.LEFT_DOWN] = mContext.getResources().getDrawable(R.drawable.boy_left_down);
			mSprites[C.RIGHT_DOWN] = mContext.getResources().getDrawable(R.drawable.boy_right_down);
			break;
			
		default:
			mSprites[C.LEFT_UP] = mContext.getResources().getDrawable(R.drawable.girl_left_up);
			mSprites[C.RIGHT_UP] = mContext.getResources().getDrawable(R.drawable.girl_right_up);
			mSprites[C.LEFT_DOWN] = mContext.getResources().getDrawable(R.drawable.girl_left_down);
			mSprites[C.RIGHT_DOWN] = mContext.getResources().getDrawable(R.drawable.girl_right_down);
			break;
		}
		
		// Size comes from sprite 0 and is used for every pose.
		mWidth = mSprites[0].getIntrinsicWidth();
		mHeight = mSprites[0].getIntrinsicHeight();
		
		mX = mScene.getWidth()/ 2;
		// Centre sits half a sprite plus 10 px above the bottom: height 800 and sprite 100 give
		// 800 - 50 - 10 = 740.
		mY = mScene.getHeight() - mHeight/ 2 - 10;
	}
	
	public void draw(Canvas canvas) {
		// Bounds are set on each draw because the sprite used depends on the current pose.
		mSprites[mPose].setBounds(
				(int)(mX - mWidth / 2), (int)(mY - mHeight / 2), 
				(int)(mX + mWidth / 2), (int)(mY + mHeight / 2));
		mSprites[mPose].draw(canvas);
	}
	

	public void setPose(int pose) {
		this.mPose = pose;
	}
	
	public int getPose() {
		return mPose;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		
		json.put("mPose", this.mPose);
		
		return json;
	}
	
	public void fromJson(JSONObject json) throws JSONException {
		this.mPose = (Integer)json.get("mPose");
	}
}
