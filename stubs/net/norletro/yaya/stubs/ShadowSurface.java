package net.norletro.yaya.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the device's display surface under Robolectric, which never creates a surface and
 * whose holder hands out no canvas. This holder draws into a Bitmap of the surface's size, and
 * delivers the surface callbacks when the host says that the surface appears or goes.
 */
@Implements(SurfaceView.class)
public class ShadowSurface extends ShadowSurfaceView {

	private final Holder mHolder = new Holder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return mHolder;
	}

	public static class Holder extends FakeSurfaceHolder {
		private Bitmap mBitmap;

		/**
		 * The surface appears with the given size: created, then changed.
		 */
		public void show(int width, int height) {
			for (SurfaceHolder.Callback callback : getCallbacks()) {
				callback.surfaceCreated(this);
			}
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			emitSurfaceChanged(PixelFormat.RGBA_8888, width, height);
		}

		public void hide() {
			if (mBitmap == null) {
				return;
			}
			for (SurfaceHolder.Callback callback : getCallbacks()) {
				callback.surfaceDestroyed(this);
			}
			mBitmap = null;
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			Bitmap bitmap = mBitmap;
			return bitmap == null ? null : new Canvas(bitmap);
		}
	}
}
