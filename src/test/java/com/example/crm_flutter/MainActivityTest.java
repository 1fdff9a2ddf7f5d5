/*
 * Checks the three audio channel methods end to end. Each test starts MainActivity so its handler
 * is registered, fakes a recording's metadata through Robolectric's retriever shadow, and sends a
 * method call on the activity's messenger. The answer is captured by a Result that records which
 * callback fired. The tests cover the duration, the full metadata map, start and end times derived
 * from the file's modification time, and the error and fallback answers.
 */
package com.example.crm_flutter;

import static android.media.MediaMetadataRetriever.METADATA_KEY_BITRATE;
import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_MIMETYPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.Map;

/** Launches the app as Robolectric starts it and calls the audio channel as the Dart side does. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each test gets a fresh directory, so the same file name can be created in every test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BinaryMessenger messenger;

    /**
     * setup drives the activity through onCreate, which registers the channel handler before any
     * call is sent.
     */
    @Before
    public void launch() {
        messenger = Robolectric.buildActivity(MainActivity.class).setup().get()
                .getFlutterEngine().getDartExecutor().getBinaryMessenger();
    }

    /**
     * The stub messenger calls the handler synchronously, so the Answer already holds the result
     * when send returns.
     */
    private Answer call(String method, Map<String, ?> arguments) {
        Answer answer = new Answer();
        messenger.send(MainActivity.CHANNEL, new MethodCall(method, arguments), answer);
        return answer;
    }

    /**
     * Registers duration, bitrate and MIME type for the new file's path, and the retriever shadow
     * gives these back when the handler reads that path. This can only be called once per test,
     * because newFile refuses a name that already exists.
     */
    private File recording(String duration, String bitrate) throws Exception {
        File file = folder.newFile("call.m4a");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), METADATA_KEY_DURATION, duration);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), METADATA_KEY_BITRATE, bitrate);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), METADATA_KEY_MIMETYPE, "audio/mp4");
        return file;
    }

    @Test
    public void getAudioDurationAnswersTheFilesDuration() throws Exception {
        File file = recording("5000", "128000");
        assertEquals(5000L, call("getAudioDuration", Map.of("path", file.getPath())).value);
    }

    @Test
    public void getAudioMetadataAnswersTagsFileInfoAndRecordingTimes() throws Exception {
        File file = recording("5000", "128000");
        Map<?, ?> metadata = (Map<?, ?>) call("getAudioMetadata", Map.of("path", file.getPath())).value;
        assertEquals(5000L, metadata.get("duration_ms"));
        // Bitrate is compared as an Integer and duration as a Long, so the handler's answer must
        // keep those boxed types.
        assertEquals(128000, metadata.get("bitrate"));
        assertEquals("audio/mp4", metadata.get("mime_type"));
        assertEquals("call.m4a", metadata.get("file_name"));
        // The end is the file's last-modified time and the start is the end minus the duration;
        // for example, a file modified at 1,000,000 ms gives a start of 995,000.
        assertEquals(file.lastModified(), metadata.get("end_time"));
        assertEquals(file.lastModified() - 5000L, metadata.get("start_time"));
    }

    @Test
    public void getActualRecordingTimesEndsAtTheFilesModificationTime() throws Exception {
        File file = recording("5000", "128000");
        Map<?, ?> times = (Map<?, ?>) call("getActualRecordingTimes", Map.of("path", file.getPath())).value;
        assertEquals(Map.of("startTime", file.lastModified() - 5000L, "endTime", file.lastModified(),
                "durationMs", 5000L), times);
    }

    @Test
    public void errorPathsAnswerWithoutFailingTheCall() throws Exception {
        for (String method : new String[]{"getAudioDuration", "getAudioMetadata", "getActualRecordingTimes"}) {
            // A call with no path is answered through error with code INVALID_ARGUMENT, not by a
            // thrown exception.
            assertEquals("INVALID_ARGUMENT", call(method, Map.of()).errorCode);
        }
        // A method name the handler does not know is reported as not implemented.
        assertTrue(call("getWaveform", Map.of()).notImplemented);

        // A path with no file behind it gives zero or empty answers, not errors.
        Map<String, String> missing = Map.of("path", new File(folder.getRoot(), "none.m4a").getPath());
        assertEquals(0L, call("getAudioDuration", missing).value);
        assertEquals(Map.of(), call("getAudioMetadata", missing).value);
        assertEquals(Map.of("startTime", 0L, "endTime", 0L, "durationMs", 0L),
                call("getActualRecordingTimes", missing).value);

        // With a bitrate that cannot be parsed, the map still has the duration, gains an error
        // entry and has no mime_type.
        File badBitrate = recording("5000", "fast");
        Map<?, ?> metadata = (Map<?, ?>) call("getAudioMetadata", Map.of("path", badBitrate.getPath())).value;
        assertEquals(5000L, metadata.get("duration_ms"));
        assertTrue(metadata.containsKey("error"));
        assertFalse(metadata.containsKey("mime_type"));
    }

    /**
     * Records which of the three Result callbacks fired; fields stay null or false for callbacks
     * that were not called.
     */
    private static class Answer implements MethodChannel.Result {
        Object value;
        String errorCode;
        boolean notImplemented;

        @Override
        public void success(Object result) {
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            this.errorCode = errorCode;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
        }
    }
}
