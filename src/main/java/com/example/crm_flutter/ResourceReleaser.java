/*
 * Releases several kinds of Android and Java resources through one entry point. release(Object)
 * tries AutoCloseable first, then falls back to each known type's own release or recycle method,
 * and throws IllegalArgumentException for any other object. Executor services go to the overload,
 * which shuts the executor down and blocks until it terminates.
 */
package com.example.crm_flutter;

import android.content.ContentProviderClient;
import android.content.res.TypedArray;
import android.drm.DrmManagerClient;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public final class ResourceReleaser {
    public static void release(Object obj) throws Exception {
        if (obj instanceof AutoCloseable) {
            ((AutoCloseable) obj).close();
        } else if (obj instanceof ExecutorService) {
            release((ExecutorService) obj);
        } else if (obj instanceof TypedArray) {
            ((TypedArray) obj).recycle();
        } else if (obj instanceof MediaMetadataRetriever) {
            ((MediaMetadataRetriever) obj).release();
        } else if (obj instanceof MediaDrm) {
            ((MediaDrm) obj).release();
        } else if (obj instanceof DrmManagerClient) {
            ((DrmManagerClient) obj).release();
        } else if (obj instanceof ContentProviderClient) {
            ((ContentProviderClient) obj).release();
        } else {
            throwIllegalArgument(obj);
        }
    }

    private static void throwIllegalArgument(Object obj) {
        throw new IllegalArgumentException();
    }

    public static void release(ExecutorService executorService) {
        // ForkJoinPool.commonPool is available only from API 24 and cannot be shut down, so it is
        // left running.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && executorService == ForkJoinPool.commonPool()) {
            return;
        }
        if (executorService.isTerminated()) {
            return;
        }
        executorService.shutdown();
        boolean interrupted = false;
        // Waits in one-day slices until termination. The first interrupt escalates to shutdownNow,
        // but waiting continues; later interrupts are absorbed.
        while (true) {
            try {
                if (executorService.awaitTermination(1L, TimeUnit.DAYS)) {
                    break;
                }
            } catch (InterruptedException e) {
                if (!interrupted) {
                    executorService.shutdownNow();
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            // Restores the interrupt status swallowed while waiting, so callers can still observe
            // it.
            Thread.currentThread().interrupt();
        }
    }
}
