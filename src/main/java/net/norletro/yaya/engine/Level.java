/*
 * Immutable holder of one level's catch target, miss limit, speed and rate, set once in the
 * constructor and read through getters.
 */
package net.norletro.yaya.engine;

public class Level {
    private int mToCatch;
    private int mToMiss;
    private int mSpeed;
    private float mRate;

    public Level(int toCatch, int toMiss, int speed, float rate) {
        mToCatch = toCatch;
        mToMiss = toMiss;
        mSpeed = speed;
        mRate = rate;
    }

    public int getToCatch() {
        return mToCatch;
    }

    public int getToMiss() {
        return mToMiss;
    }

    public int getSpeed() {
        return mSpeed;
    }

    public float getRate() {
        return mRate;
    }
}
