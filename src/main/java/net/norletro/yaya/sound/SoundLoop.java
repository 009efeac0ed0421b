/*
 * Keeps one looping background sound that follows the enabled flag: enabling starts it, disabling
 * pauses it, and start refuses to play while disabled.
 */
package net.norletro.yaya.sound;

import android.content.Context;
import android.media.MediaPlayer;

import net.norletro.yaya.R;

public class SoundLoop {

  public boolean enabled = true;
  public boolean mIsEnabled = true;
  
  private Context mContext;

  private MediaPlayer mSoundLoop;
  
  public SoundLoop(Context context) {
    mContext = context;
    mSoundLoop = MediaPlayer.create(mContext, R.raw.chickens);
    mSoundLoop.setLooping(true);
  }
  
  public void setEnabled(boolean mode) {
    mIsEnabled = mode;
    if (mIsEnabled) start();
    else pause();
  }
  
  public void start() {
    // Does nothing while disabled or already playing; after a pause it resumes from where it
    // stopped.
    if (mIsEnabled) if (!mSoundLoop.isPlaying()) mSoundLoop.start();
  }
  
  public void pause() {
    if (mSoundLoop.isPlaying()) mSoundLoop.pause();
  }
}
