/*
 * Turns a difficulty setting into per-level tuning numbers. setDifficulty stores the setting and
 * refreshes the base speed and rate. The getters then scale those bases by level number, or work
 * from the level alone.
 */
package net.norletro.yaya.engine;

import android.content.Context;

import net.norletro.yaya.C;

public class Difficulty {
    private int mDifficulty;
    private Context mContext;
    private int mBaseSpeed;
    private float mBaseRate;

    public Difficulty(Context context, int difficulty) {
        mContext = context;
        setDifficulty(difficulty);
    }

    /**
     * Only the difficulties EASY, NORMAL and HARD set the base values; any other leaves the
     * previous ones, or zeros when constructed.
     */
    private void setUp() {
        switch (mDifficulty) {
            case C.DIFF_EASY:
                mBaseSpeed = 170;
                mBaseRate = 40.0f;
                break;
            case C.DIFF_NORMAL:
                mBaseSpeed = 130;
                mBaseRate = 20.0f;
                break;
            case C.DIFF_HARD:
                mBaseSpeed = 90;
                mBaseRate = 18;
                break;
        }
    }

    public int getDifficulty() {
        return mDifficulty;
    }

    public void setDifficulty(int difficulty) {
        mDifficulty = difficulty;
        setUp();
    }

    /**
     * Speed drops by 2*(level-1) divided by (mDifficulty+1), in integer division; with mDifficulty
     * 1, level 11 gives 20/2 = 10 below the base.
     */
    public int getSpeed(int level) {
        return mBaseSpeed - (((level - 1) * 2) / (mDifficulty + 1));
    }

    public float getRate(int level) {
        return (mBaseRate - ((level - 1) / ((float) (mDifficulty + 1)))) / 100f;
    }

    /**
     * Rounds (10*level + 2*level^2)/10 down to a multiple of 10; level 3 gives 48/10 = 4, so 40.
     */
    public int getToCatch(int level) {
        return ((level * 10 + level * level * 2) / 10) * 10;
    }

    /**
     * Allowed misses fall from 10 at level 1 to 1 at level 10, and stay at 1 after that.
     */
    public int getToMiss(int level) {
        return level <= 10 ? 11 - level : 1;
    }

    public void test() {
        for (int i = 1; i <= 20; i++) {

        }
    }
}
