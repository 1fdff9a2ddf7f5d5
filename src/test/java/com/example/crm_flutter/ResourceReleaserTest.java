/*
 * Checks that the releaser shuts down an executor and waits for its pending 200 ms task, calls
 * close on an AutoCloseable, and throws IllegalArgumentException for any other type, such as a
 * String.
 */
package com.example.crm_flutter;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class ResourceReleaserTest {
    @Test
    public void releaseWaitsForExecutorsAndClosesCloseables() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(() -> {
            Thread.sleep(200);
            return null;
        });
        ResourceReleaser.release((Object) executor);
        // isTerminated becomes true only after shutdown and after the sleeping task ends, so this
        // proves release blocked until then.
        assertTrue(executor.isTerminated());

        boolean[] closed = {false};
        ResourceReleaser.release((AutoCloseable) () -> closed[0] = true);
        assertTrue(closed[0]);
    }

    @Test(expected = IllegalArgumentException.class)
    public void releaseRefusesAnUnknownType() throws Exception {
        ResourceReleaser.release("not a resource");
    }
}
