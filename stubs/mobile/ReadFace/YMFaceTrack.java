/*
 * Stand-in for the native face engine, which is not to be had here. It finds "faces" in the Y plane
 * of an NV21 frame: each nonzero luma value marks one face, whose box is the bounding box of the
 * pixels with that value. Quality and feature are computed from that box and the frame.
 */
package mobile.ReadFace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 人脸追踪引擎（替身）。
 */
public class YMFaceTrack {
    /**
     * 最近一次追踪到的人脸
     */
    private List<YMFace> lastFaces = new ArrayList<>();

    /**
     * 追踪一帧 NV21 图像中的人脸，每个非零亮度值为一张人脸，trackId 即该值。
     */
    public List<YMFace> trackMulti(byte[] data, int width, int height) {
        int[] left = new int[256];
        int[] top = new int[256];
        int[] right = new int[256];
        int[] bottom = new int[256];
        Arrays.fill(left, Integer.MAX_VALUE);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int v = data[y * width + x] & 0xff;
                if (v == 0) {
                    continue;
                }
                if (left[v] == Integer.MAX_VALUE) {
                    top[v] = y;
                }
                left[v] = Math.min(left[v], x);
                right[v] = Math.max(right[v], x);
                bottom[v] = y;
            }
        }
        List<YMFace> faces = new ArrayList<>();
        for (int v = 1; v < 256; v++) {
            if (left[v] == Integer.MAX_VALUE) {
                continue;
            }
            float w = right[v] - left[v] + 1;
            float h = bottom[v] - top[v] + 1;
            float yaw = (float) Math.toDegrees(Math.acos(Math.min(1f, w / h)));
            float pitch = (float) Math.toDegrees(Math.acos(Math.min(1f, h / w)));
            faces.add(new YMFace(v, new float[]{left[v], top[v], w, h}, new float[]{pitch, yaw, 0f}));
        }
        lastFaces = faces;
        return faces;
    }

    /**
     * 最近一次追踪的第 index 张人脸的质量：人脸框面积 / 1000。
     */
    public long getFaceQuality(int index) {
        float[] rect = lastFaces.get(index).getRect();
        return (long) (rect[2] * rect[3] / 1000);
    }

    /**
     * 人脸框内 32 x 16 个格子中心的亮度 / 255，共 512 个值。
     */
    public float[] getFaceFeatureByRect(byte[] data, int width, int height, float[] rect) {
        if (null == data || null == rect) {
            return null;
        }
        float[] feature = new float[512];
        for (int row = 0; row < 16; row++) {
            for (int col = 0; col < 32; col++) {
                int x = (int) (rect[0] + (col + 0.5f) * rect[2] / 32);
                int y = (int) (rect[1] + (row + 0.5f) * rect[3] / 16);
                feature[row * 32 + col] = (data[y * width + x] & 0xff) / 255f;
            }
        }
        return feature;
    }
}
