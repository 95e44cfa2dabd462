/*
 * Feeds seven NV21 frames of one face through the tracker; the face has luma 7, so its trackId is
 * 7, and its square side changes from frame to frame. For each frame it prints the face count,
 * both flags, and the hint, track id, quality and box of the optimization data, plus the feature's
 * first values once a feature has arrived. The tracker is init'ed before runTrack and unInit'ed at
 * the end.
 */
package mobile.ReadFace.Optimization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import mobile.ReadFace.YMFaceTrack;

import static mobile.ReadFace.Optimization.YMOptimizationTrackWithFeatureTest.HEIGHT;
import static mobile.ReadFace.Optimization.YMOptimizationTrackWithFeatureTest.WIDTH;
import static mobile.ReadFace.Optimization.YMOptimizationTrackWithFeatureTest.frame;

/**
 * Example: feeds frames of a face whose size changes to the tracker and prints what each returns.
 * Run with {@code mvn -B -q test -Dtest=TrackExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackExample {

    @Test
    public void run() throws InterruptedException {
        YMOptimizationTrackWithFeature track = new YMOptimizationTrackWithFeature(new YMFaceTrack());
        track.init();
        // NV21 holds 640 * 480 luma bytes plus half as many chroma bytes, 460800 in all; frame()
        // rewrites this one buffer each time.
        byte[] buffer = new byte[WIDTH * HEIGHT * 3 / 2];
        // The engine rates quality as box area / 1000, so sides 100, 160, 120 and 140 give
        // qualities 10, 25, 14 and 19.
        int[] sizes = {100, 160, 120, 140, 140, 140, 140};
        for (int i = 0; i < sizes.length; i++) {
            int[] face = {7, 100, 100, sizes[i], sizes[i]};
            // Frame 2 also shows a second, smaller face.
            byte[] data = i == 1 ? frame(buffer, face, new int[]{9, 400, 100, 80, 80}) : frame(buffer, face);
            TraceOptimizationMsg msg = track.runTrack(data, WIDTH, HEIGHT);
            OptimizationData od = msg.getOptimizationData();
            System.out.println("frame " + (i + 1) + ": faces=" + msg.getFaces().size()
                    + " hasOptimizationData=" + msg.isHasOptimizationData()
                    + " hasFeatureData=" + msg.isHasFeatureData()
                    + " " + od.getHintMsg() + " trackId=" + od.getTrackId()
                    + " quality=" + od.getFaceQuality() + " rect=" + Arrays.toString(od.getRect()));
            if (msg.isHasFeatureData()) {
                float[] feature = od.getFeature();
                System.out.println("  feature: " + feature.length + " values, first "
                        + Arrays.toString(Arrays.copyOf(feature, 4)));
            }
            Thread.sleep(50);
        }
        track.unInit();
    }
}
