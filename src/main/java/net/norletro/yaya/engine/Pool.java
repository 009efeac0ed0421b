package net.norletro.yaya.engine;

import java.util.ArrayList;

/**
 * Keeps freed objects for reuse, so the game loop does not allocate a new one each time.
 */
public class Pool<T> {

	public interface PoolObjectFactory<T> {
		public T createObject();
	}

	private final PoolObjectFactory<T> mFactory;
	private final ArrayList<T> mFreeObjects;
	private final int mMaxSize;

	public Pool(PoolObjectFactory<T> factory, int maxSize) {
		mFactory = factory;
		mMaxSize = maxSize;
		mFreeObjects = new ArrayList<T>(maxSize);
	}

	/**
	 * A freed object comes back as it was left, so the caller must set it up again.
	 */
	public T newObject() {
		if (mFreeObjects.isEmpty()) {
			return mFactory.createObject();
		}
		return mFreeObjects.remove(mFreeObjects.size() - 1);
	}

	/**
	 * Once mMaxSize objects are kept, further ones are left to the garbage collector.
	 */
	public void free(T object) {
		if (mFreeObjects.size() < mMaxSize) {
			mFreeObjects.add(object);
		}
	}
}
