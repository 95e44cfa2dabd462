/*
 * Drives YMOptimizationTrackWithFeature over YMFaceTrack with synthetic 640x480 NV21 frames, where
 * each face is a filled box whose luma becomes its trackId. Quality (area / 1000), angles (from
 * the width/height ratio) and features (luma / 255) are therefore known in advance. setUp init's a
 * fresh tracker for each test, and tearDown unInit's it; frame, run and hint build each frame in
 * one shared buffer.
 */
package mobile.ReadFace.Optimization;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import mobile.ReadFace.YMFaceTrack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Drives YMOptimizationTrackWithFeature through the stand-in engine, as a caller does.
 */
@RunWith(RobolectricTestRunner.class)
public class YMOptimizationTrackWithFeatureTest {

    static final int WIDTH = 640;
    static final int HEIGHT = 480;

    private YMOptimizationTrackWithFeature track;
    private final byte[] buffer = new byte[WIDTH * HEIGHT * 3 / 2];

    /**
     * Writes a black NV21 frame into buf, with each face {luma, left, top, width, height} filled.
     */
    static byte[] frame(byte[] buf, int[]... faces) {
        Arrays.fill(buf, (byte) 0);
        for (int[] face : faces) {
            for (int y = face[2]; y < face[2] + face[4]; y++) {
                // Fills row y of the Y plane from left to left + width; chroma stays 0, and two
                // faces with the same luma would merge into one box.
                Arrays.fill(buf, y * WIDTH + face[1], y * WIDTH + face[1] + face[3], (byte) face[0]);
            }
        }
        return buf;
    }

    private TraceOptimizationMsg run(int[]... faces) {
        return track.runTrack(frame(buffer, faces), WIDTH, HEIGHT);
    }

    /**
     * Runs one frame and returns its hint code, read before later calls change it.
     */
    private int hint(int[]... faces) {
        TraceOptimizationMsg msg = run(faces);
        // A hint frame must still fall inside a round, with no optimization data chosen yet.
        assertFalse(msg.isHasOptimizationData());
        return msg.getOptimizationData().getHintMsg().getHintCode();
    }

    @Before
    public void setUp() {
        track = new YMOptimizationTrackWithFeature(new YMFaceTrack());
        track.init();
    }

    @After
    public void tearDown() {
        track.unInit();
    }

    @Test
    public void roundKeepsBestFrame() {
        // With the limit left as it is after init, the third frame ends the round; qualities are
        // 10, 22 (150 * 150 / 1000 = 22.5) and 14, so the second frame wins.
        assertEquals(1003, hint(new int[]{7, 100, 100, 100, 100}));
        assertEquals(1003, hint(new int[]{7, 100, 100, 150, 150}));
        // Copied now, because the next run overwrites the shared buffer.
        byte[] best = buffer.clone();
        TraceOptimizationMsg msg = run(new int[]{7, 100, 100, 120, 120});

        assertTrue(msg.isHasOptimizationData());
        assertFalse(msg.isHasFeatureData());
        OptimizationData data = msg.getOptimizationData();
        assertEquals(-1, data.getHintMsg().getHintCode());
        assertEquals(7, data.getTrackId());
        assertEquals(22, data.getFaceQuality());
        assertArrayEquals(new float[]{100, 100, 150, 150}, data.getRect(), 0f);
        assertArrayEquals(best, data.getData());
    }

    @Test
    public void featureOfKeptFrameArrivesThenNewRound() throws InterruptedException {
        // Two frames per round; the first, quality 22, is kept over the second, quality 10.
        track.setLimitSize(2);
        run(new int[]{7, 100, 100, 150, 150});
        assertTrue(run(new int[]{7, 100, 100, 100, 100}).isHasOptimizationData());

        TraceOptimizationMsg msg = null;
        // The feature arrives on a later frame, so this polls up to 500 frames, 10 ms apart.
        for (int i = 0; i < 500; i++) {
            // A face elsewhere: the feature must still come from the kept frame.
            msg = run(new int[]{9, 300, 200, 100, 100});
            assertTrue(msg.isHasOptimizationData());
            if (msg.isHasFeatureData()) {
                break;
            }
            Thread.sleep(10);
        }
        assertTrue(msg.isHasFeatureData());
        float[] feature = msg.getOptimizationData().getFeature();
        assertEquals(512, feature.length);
        for (float value : feature) {
            // 7 / 255 on every grid point shows the sampling used the kept luma-7 frame, not the
            // current luma-9 one.
            assertEquals(7 / 255f, value, 1e-6f);
        }
        // Once the feature has been delivered, the next frame starts a new round.
        assertEquals(1003, hint(new int[]{9, 300, 200, 100, 100}));
    }

    @Test
    public void rejectedFramesGiveHints() {
        track.setLimitSize(5);
        // Boxes 10 px from the left, right (530 + 100 = 630 of 640), top or bottom (370 + 100 =
        // 470 of 480) edge give 1000.
        assertEquals(1000, hint(new int[]{7, 10, 100, 100, 100}));
        assertEquals(1000, hint(new int[]{7, 530, 100, 100, 100}));
        assertEquals(1000, hint(new int[]{7, 100, 10, 100, 100}));
        assertEquals(1000, hint(new int[]{7, 100, 370, 100, 100}));
        // A 50x100 box gives a yaw of acos(0.5) = 60 degrees, and 100x50 gives the same pitch.
        assertEquals(1001, hint(new int[]{7, 100, 100, 50, 100}));
        assertEquals(1001, hint(new int[]{7, 100, 100, 100, 50}));
        assertEquals(1002, hint(new int[]{7, 100, 100, 40, 40}));
    }

    @Test
    public void widestFaceFollowedAndEachTrackCountsItsOwnRound() {
        int[] small = {3, 100, 100, 60, 60};
        int[] wide = {9, 300, 100, 100, 100};
        // The 100x100 luma-9 face is wider than the 60x60 one, so it is followed. Track 9 is seen
        // in frames 1, 2 and 4, while face 5 in frame 3 counts separately, so frame 4 ends track
        // 9's round with quality 10.
        assertEquals(1003, hint(small, wide));
        assertEquals(1003, hint(wide));
        assertEquals(1003, hint(new int[]{5, 100, 100, 80, 80}));
        TraceOptimizationMsg msg = run(wide, small);

        assertTrue(msg.isHasOptimizationData());
        assertEquals(9, msg.getOptimizationData().getTrackId());
        assertEquals(10, msg.getOptimizationData().getFaceQuality());
    }

    @Test
    public void settersClampAndRunTrackUsesClampedValues() {
        // Values are clamped: 8 to 5 and 40 to 35 here, then 5 to 10 and 0 to 1 below.
        track.setLimitSize(8);
        assertEquals(5, track.getLimitSize());
        track.setFaceLimitAngle(40);
        assertEquals(35, track.getFaceLimitAngle());
        // A yaw of about 37 degrees passes 40 but not 35.
        assertEquals(1001, hint(new int[]{7, 100, 100, 80, 100}));

        track.setFaceLimitAngle(5);
        assertEquals(10, track.getFaceLimitAngle());
        track.setLimitSize(0);
        assertEquals(1, track.getLimitSize());
        // A yaw of about 8 degrees passes 10 but not 5; limitSize 1 ends the round at once.
        assertTrue(run(new int[]{8, 100, 100, 99, 100}).isHasOptimizationData());
    }

    @Test
    public void withoutOptimizationEachAcceptedFrameIsChosen() {
        // With optimization off, a 40x40 face is still refused, but the next accepted frame yields
        // data at once.
        track.setUseOptimization(false);
        assertEquals(1002, hint(new int[]{7, 100, 100, 40, 40}));
        assertTrue(run(new int[]{7, 100, 100, 100, 100}).isHasOptimizationData());
    }

    @Test
    public void nullBeforeInitOrWithoutFaceAndUnInitStopsThread() {
        YMOptimizationTrackWithFeature fresh = new YMOptimizationTrackWithFeature(new YMFaceTrack());
        assertNull(fresh.runTrack(frame(buffer, new int[]{7, 100, 100, 100, 100}), WIDTH, HEIGHT));

        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // An empty frame also returns null, yet the call starts at least one thread, and unInit
        // must stop it.
        assertNull(run());
        Set<Thread> started = new HashSet<>(Thread.getAllStackTraces().keySet());
        started.removeAll(before);
        assertFalse(started.isEmpty());
        track.unInit();
        for (Thread thread : started) {
            assertFalse(thread.isAlive());
        }
    }
}
