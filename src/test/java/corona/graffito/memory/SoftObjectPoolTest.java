package corona.graffito.memory;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An object taken back out of the soft pool gives its weight back, so the pool keeps taking objects. */
@RunWith(RobolectricTestRunner.class)
public class SoftObjectPoolTest {
    @Test
    public void reusedObjectLeavesNoWeightBehind() {
        SoftObjectPool<byte[]> pool = new SoftObjectPool<>(3, null);
        byte[] buffer = new byte[16];
        for (int round = 0; round < 5; round++) {
            pool.recycle(buffer);
            assertSame("round " + round, buffer, pool.acquire());
        }
    }
}
