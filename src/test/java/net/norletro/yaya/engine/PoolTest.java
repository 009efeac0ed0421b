/*
 * Checks Pool's reuse order and its cap with a factory that records every object it creates.
 */
package net.norletro.yaya.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PoolTest {

	@Test
	public void freedObjectsComeBackUpToMaxSize() {
		List<Object> created = new ArrayList<Object>();
		// The cap is 2, so only two of the three freed objects are kept.
		Pool<Object> pool = new Pool<Object>(() -> {
			created.add(new Object());
			return created.get(created.size() - 1);
		}, 2);

		Object first = pool.newObject();
		Object second = pool.newObject();
		Object third = pool.newObject();
		pool.free(first);
		pool.free(second);
		pool.free(third);

		// Kept objects come back last-in first-out: the third was dropped at the cap, so second
		// comes back, then first.
		assertSame(second, pool.newObject());
		assertSame(first, pool.newObject());
		assertEquals(3, created.size());
		// Only two were kept, so the third comes new from the factory.
		pool.newObject();
		assertEquals(4, created.size());
	}
}
