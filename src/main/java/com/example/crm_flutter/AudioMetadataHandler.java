/*
 * Answers three Flutter method-channel calls that read an audio file at a given path with
 * Android's MediaMetadataRetriever. onMethodCall checks the path argument and hands it to one
 * helper per call name. getActualRecordingTimes reuses getAudioDurationMs, then derives a start
 * time by subtracting the duration from the file's last-modified time. For a missing or unreadable
 * file the helpers return zeros or an empty or partial map instead of throwing, so Dart gets a
 * value rather than a channel error. Each retriever is released in a finally block, through
 * ResourceReleaser on Android Q and later.
 */
package com.example.crm_flutter;

import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AudioMetadataHandler implements MethodChannel.MethodCallHandler {
    private static final String TAG = "AudioMetadataHandler";

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Every branch answers the result exactly once: success with the helper's value, error
        // when the path argument is absent, or notImplemented for any other method name.
        switch (call.method) {
            case "getAudioDuration":
                // call.argument yields null when Dart sent no "path" key, which is the only case
                // routed to the INVALID_ARGUMENT error.
                String path = call.argument("path");
                if (path != null) {
                    long duration = getAudioDurationMs(path);
                    // A zero here covers a missing file, an absent duration key and any exception
                    // alike, so Dart cannot tell these cases apart.
                    result.success(duration);
                } else {
                    result.error("INVALID_ARGUMENT", "Path is required", null);
                }
                break;
            case "getAudioMetadata":
                String metaPath = call.argument("path");
                if (metaPath != null) {
                    Map<String, Object> metadata = getFullMetadata(metaPath);
                    result.success(metadata);
                } else {
                    result.error("INVALID_ARGUMENT", "Path is required", null);
                }
                break;
            case "getActualRecordingTimes":
                String timePath = call.argument("path");
                if (timePath != null) {
                    // The map always holds startTime, endTime and durationMs, all in milliseconds.
                    Map<String, Long> times = getActualRecordingTimes(timePath);
                    result.success(times);
                } else {
                    result.error("INVALID_ARGUMENT", "Path is required", null);
                }
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * Reads METADATA_KEY_DURATION, which the retriever reports as a decimal string of
     * milliseconds. Returns 0 when the file is missing, the key is null or empty, or anything
     * throws, such as setDataSource on an unsupported file or parseLong on a non-numeric string.
     */
    private long getAudioDurationMs(String path) {
        MediaMetadataRetriever retriever = null;
        try {
            File file = new File(path);
            // Checked before the retriever is created, so on this path retriever stays null and
            // the finally block has nothing to release.
            if (!file.exists()) {
                Log.w(TAG, "File does not exist: " + path);
                return 0;
            }
            
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String durationStr = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION
            );
            
            if (durationStr != null && !durationStr.isEmpty()) {
                long duration = Long.parseLong(durationStr);
                Log.d(TAG, "Audio duration: " + duration + " ms for " + file.getName());
                return duration;
            }
            return 0;
        } catch (Exception e) {
            Log.e(TAG, "Error getting audio duration: " + e.getMessage());
            e.printStackTrace();
            return 0;
        } finally {
            // retriever is null only when the method returned or threw before it was constructed.
            if (retriever != null) {
                try {
                    // A failure while releasing is only logged; it cannot change the duration
                    // already chosen for return.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ResourceReleaser.release(retriever);
                    } else {
                        retriever.release();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error releasing retriever: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Assumes the file's last-modified time marks the end of the recording. For example,
     * lastModified 90,000 and a duration of 60,000 ms give startTime 30,000, endTime 90,000 and
     * durationMs 60,000.
     */
    private Map<String, Long> getActualRecordingTimes(String path) {
        Map<String, Long> times = new HashMap<>();
        try {
            File file = new File(path);
            // A missing file yields all three keys as 0 without opening a retriever.
            if (!file.exists()) {
                times.put("startTime", 0L);
                times.put("endTime", 0L);
                times.put("durationMs", 0L);
                return times;
            }

            // Get duration from metadata
            long durationMs = getAudioDurationMs(path);

            // Get file modification time (when recording ended)
            long endTime = file.lastModified();
            // Calculate start time (when recording began)
            long startTime = endTime - durationMs;

            // With no usable duration, startTime is reported as 0 rather than equal to endTime,
            // while endTime still carries the modification time.
            if (durationMs > 0) {
                times.put("startTime", startTime);
                times.put("endTime", endTime);
                times.put("durationMs", durationMs);
            } else {
                // If no duration, just use file times
                times.put("startTime", 0L);
                times.put("endTime", endTime);
                times.put("durationMs", 0L);
            }

            return times;
        } catch (Exception e) {
            Log.e(TAG, "Error calculating actual times: " + e.getMessage());
            e.printStackTrace();
            // put overwrites, so all three keys end as 0 even if some were set before the
            // exception.
            times.put("startTime", 0L);
            times.put("endTime", 0L);
            times.put("durationMs", 0L);
            return times;
        }
    }

    /**
     * Returns duration_ms, bitrate, mime_type, date, file_size, last_modified and file_name, plus
     * start_time and end_time only when the duration is positive. A missing file gives an empty
     * map. On an exception the map keeps the keys stored before the throw and gains an "error"
     * entry.
     */
    private Map<String, Object> getFullMetadata(String path) {
        Map<String, Object> metadata = new HashMap<>();
        MediaMetadataRetriever retriever = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                return metadata;
            }
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);

            // Basic audio info
            String durationStr = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION
            );
            long durationMs = 0;
            if (durationStr != null && !durationStr.isEmpty()) {
                durationMs = Long.parseLong(durationStr);
            }
            metadata.put("duration_ms", durationMs);

            String bitrateStr = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_BITRATE
            );
            if (bitrateStr != null && !bitrateStr.isEmpty()) {
                // A non-numeric bitrate makes parseInt throw; the catch then adds "error" while
                // duration_ms stays in the map.
                metadata.put("bitrate", Integer.parseInt(bitrateStr));
            } else {
                metadata.put("bitrate", 0);
            }

            // mime_type and date are stored as returned, so their values may be null when the file
            // carries no such tag.
            metadata.put("mime_type", retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_MIMETYPE
            ));
            metadata.put("date", retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DATE
            ));

            // File info
            metadata.put("file_size", file.length());
            metadata.put("last_modified", file.lastModified());
            metadata.put("file_name", file.getName());

            // Calculate recording times
            if (durationMs > 0) {
                // Same end-minus-duration derivation as getActualRecordingTimes, but under
                // snake_case keys and omitted entirely when the duration is 0.
                long endTime = file.lastModified();
                long startTime = endTime - durationMs;
                metadata.put("start_time", startTime);
                metadata.put("end_time", endTime);
                
                Log.d(TAG, "Metadata extracted for " + file.getName() + ":");
                Log.d(TAG, "   Duration: " + durationMs + " ms");
                Log.d(TAG, "   Start: " + startTime);
                Log.d(TAG, "   End: " + endTime);
            }

        } catch (Exception e) {
            Log.e(TAG, "Error getting metadata: " + e.getMessage());
            e.printStackTrace();
            // getMessage can be null, in which case the "error" key maps to null.
            metadata.put("error", e.getMessage());
        } finally {
            if (retriever != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ResourceReleaser.release(retriever);
                    } else {
                        retriever.release();
                    }
                } catch (Exception e) {
                    // Release errors are printed only, so the map built so far is still returned.
                    e.printStackTrace();
                }
            }
        }
        return metadata;
    }
}
