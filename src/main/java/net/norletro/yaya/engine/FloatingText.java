/*
 * Holds one text label drawn centred at (x, y) with an anti-aliased paint; its deltas dx and dy
 * are public for the caller to apply. Setters return this, so a label can be configured in one
 * chain. toJson and fromJson save and restore text, colour, pixel size, position and deltas.
 */
package net.norletro.yaya.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatingText {
    public float dx, dy;
    public float x, y;

    private float mScale;
    private int mColor;
    private String mText;
    private int mSize;
    private Paint mPaint;
    private Random mRandom;

    private Context mContext;

    public FloatingText(Context context) {
        mRandom = new Random();
        mPaint = new Paint();
        init(context);
    }

    /**
     * Here fromJson runs before init. mSize is stored in pixels, so it goes to the paint directly
     * and is not scaled again.
     */
    public FloatingText(Context context, JSONObject object) throws JSONException {
        mRandom = new Random();
        mPaint = new Paint();
        mContext = context;
        fromJson(object);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        mScale = mContext.getResources().getDisplayMetrics().density;
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void draw(Canvas canvas) {
        canvas.drawText(mText, x, y, mPaint);
    }

    /**
     * Converts dp to pixels with the display density read in init; density 2 turns 12 into 24.
     */
    private int dp(float value) {
        return (int) (mScale * value);
    }

    public FloatingText setText(String text) {
        mText = text;
        return this;
    }

    public FloatingText setColor(int color) {
        mColor = color;
        mPaint.setColor(mColor);
        return this;
    }

    public FloatingText setXY(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public FloatingText setDeltaX(int deltaX) {
        dx = deltaX;
        return this;
    }

    /**
     * The delta is randomised. A negative delta becomes between 1 and 2 times itself, so -4 gives
     * a value in (-8, -4]. A positive one shrinks, so 4 gives (0, 4], and zero stays zero.
     */
    public FloatingText setDeltaY(int deltaY) {
        dy = deltaY;
        if (dy < 0) {
            dy = dy + (dy * mRandom.nextFloat());
        } else if (dy > 0) {
            dy = dy - (dy * mRandom.nextFloat());
        }
        return this;
    }

    public FloatingText setSize(int size) {
        mSize = dp(size);
        mPaint.setTextSize(mSize);
        return this;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("mText", mText);
        object.put("mColor", mColor);
        object.put("mSize", mSize);
        object.put("x", x);
        object.put("y", y);
        object.put("dx", dx);
        object.put("dy", dy);
        return object;
    }

    public void fromJson(JSONObject object) throws JSONException {
        mText = (String) object.get("mText");
        mColor = (Integer) object.get("mColor");
        mSize = (Integer) object.get("mSize");
        x = (float) object.getDouble("x");
        y = (float) object.getDouble("y");
        dx = (float) object.getDouble("dx");
        dy = (float) object.getDouble("dy");
        mPaint.setColor(mColor);
        mPaint.setTextSize(mSize);
    }
}
