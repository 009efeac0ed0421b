/*
 * Plays three short one-shot sounds, each from its own player that the constructor loads once from
 * a raw resource. All play methods share one enabled flag, and each one skips a request while its
 * sound is still playing, so repeated triggers never cut a sound off and restart it.
 */
package net.norletro.yaya.sound;

import android.content.Context;
import android.media.MediaPlayer;

import net.norletro.yaya.R;

public class SoundEffect {

  /**
   * Indexed by the three constants below; each entry is filled in the constructor.
   */
  private MediaPlayer[] mSounds;

  /**
   * Checked only when a sound is about to start, so turning it off does not stop a sound already
   * playing.
   */
  public boolean mIsEnabled = true;
  private Context mContext;
  private static final int CHICKLET = 0;
  private static final int ROOSTER = 1;
  private static final int CRUNCH = 2;
  
  public SoundEffect(Context context) {
    mContext = context;
    
    mSounds = new MediaPlayer[3];
    mSounds[CHICKLET] = MediaPlayer.create(mContext, R.raw.chicklet);
    mSounds[CHICKLET].setLooping(false);
    
    mSounds[ROOSTER] = MediaPlayer.create(mContext, R.raw.rooster);
    mSounds[ROOSTER].setLooping(false);
    
    mSounds[CRUNCH] = MediaPlayer.create(mContext, R.raw.crunch);
    mSounds[CRUNCH].setLooping(false);
  }
  
  public void setEnabled(boolean mode) {
    mIsEnabled = mode;
  }
  
  public void eggCaught() {
    if (mIsEnabled) {
      if (!mSounds[CHICKLET].isPlaying()) {
        // Rewinding first lets a player that has already finished play again from the start.
        mSounds[CHICKLET].seekTo(0);
        mSounds[CHICKLET].start();
      }
    }
  }
  
  public void rooster() {
    if (mIsEnabled) {
      if (!mSounds[ROOSTER].isPlaying()) {
        mSounds[ROOSTER].seekTo(0);
        mSounds[ROOSTER].start();
      }
    }
  }
  
  public void crunch() {
    if (mIsEnabled) {
      if (!mSounds[CRUNCH].isPlaying()) {
        mSounds[CRUNCH].seekTo(0);
        mSounds[CRUNCH].start();
      }
    }
  }
}
