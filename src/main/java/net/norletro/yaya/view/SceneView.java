/*
 * Hosts the game surface and owns the Loop that draws on it, creating the loop lazily and passing
 * surface events to it. The loop sends text back through a Handler, and each key in the message
 * bundle picks a view added with registerView. Player type and difficulty reach the loop only in
 * surfaceChanged, so they must be set before that callback. When the surface is destroyed, the
 * loop is stopped, waited for and dropped, so the next surface event builds a new one.
 */
package net.norletro.yaya.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import java.util.Hashtable;
import java.util.Set;

import net.norletro.yaya.C;
import net.norletro.yaya.engine.Loop;

public class SceneView extends SurfaceView implements SurfaceHolder.Callback {

  /**
   * Keyed by the same strings the loop puts in its bundles; a view is updated only through a cast
   * to TextView.
   */
  private Hashtable<String, View> mViews = new Hashtable<String, View>();
  private SurfaceHolder mSurfaceHolder;
  private Context mContext;
  private Loop mLoop;
  
  private int mPlayerType = C.GIRL;
  private int mDifficulty = C.DIFF_NORMAL;
  
  public SceneView(Context context, AttributeSet attrs) {
    super(context, attrs);
    
    mContext = context;
    mSurfaceHolder = getHolder();
    mSurfaceHolder.addCallback(this);
    setFocusable(true);
  }
  
  public Loop getLoop() {
    if (mLoop == null) {
      // The no-argument Handler binds to the looper of the thread that first calls getLoop, so the
      // text updates run on that thread.
      mLoop = new Loop(mContext, mSurfaceHolder, new Handler() {
        // copies each string in the message into the registered view of the same key
        @Override
        public void handleMessage(Message msg) {
          Bundle bundle = msg.getData();
          Set<String> keys = bundle.keySet();
          for(int i = 0; i < keys.size(); i++) {
            String key = keys.toArray()[i].toString();
            if (bundle.containsKey(key) && mViews.containsKey(key)) {
              ((TextView)mViews.get(key)).setText(bundle.getString(key));
            }
          }
        }
      });
    }
    return mLoop;
  }
  
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    getLoop().setPlayerType(mPlayerType);
    getLoop().setDifficulty(mDifficulty);
    getLoop().surfaceChanged(width, height);
    getLoop().start();
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
   
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // stop the loop thread and wait for it to end
    getLoop().setStatus(C.STOPPED);
    boolean retry = true;
    while (retry) {
      try {
        getLoop().join();
        retry = false;
        mLoop = null;
      } catch (InterruptedException e) {
        // we will try it again and again...
      }
    }    
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    // Losing focus pauses the loop; regaining focus leaves its status unchanged here.
    if (!hasFocus) getLoop().setStatus(C.PAUSED);
  }
  
  public void registerView(String key, View view) {
    // The first view registered under a key is kept, and later ones under that key are ignored.
    if (!mViews.containsKey(key)) mViews.put(key, view);
  }

  public void setPlayerType(int playerType) {
    mPlayerType = playerType;
  }

  public void setDifficulty(int difficulty) {
    mDifficulty = difficulty;
  }
  
}
