package mobile.ReadFace.Optimization;

import java.util.Arrays;

/**
 * Selection state for one tracked face: the best-quality frame seen so far in the current round,
 * its face box, its hint and, once extracted, its feature.
 */
public class OptimizationData {
    /**
     * 视频流中每个追踪到的人的ID编号
     */
    private int trackId;

    /**
     * 人脸质量
     */
    private long faceQuality = -1L;
    /**
     * yuv数据
     */
    private byte data[];

    /**
     * 人脸框参数
     */
    private float rect[];

    /**
     * 人脸追踪次数标记
     */
    private int analizeCount = 0;

    /**
     * 提示信息
     */
    private HintMsg hintMsg;

    /**
     * 最大人脸的Index
     */
    private int maxIndex;

    /**
     * 人脸特征值
     */
    private float[] feature;

    public OptimizationData() {
    }

    /**
     * 优化数据构造函数
     *
     * @param trackId      视频流中每个追踪到的人的ID编号
     * @param faceQuality  人脸质量
     * @param data         yuv数据
     * @param rect         人脸框参数
     * @param analizeCount 人脸追踪次数
     * @param hintMsg      提示
     * @param maxIndex     最大人脸的Index
     */
    public OptimizationData(int trackId, long faceQuality, byte[] data, float[] rect, int analizeCount, HintMsg hintMsg, int maxIndex) {
        this.trackId = trackId;
        this.faceQuality = faceQuality;
        // This constructor copies the frame and box, so later reuse of the caller's preview buffer
        // cannot change the stored frame. A null array throws NullPointerException.
        this.data = new byte[data.length];
        this.rect = new float[rect.length];
        System.arraycopy(data, 0, this.data, 0, data.length);
        System.arraycopy(rect, 0, this.rect, 0, rect.length);
        this.analizeCount = analizeCount;
        this.hintMsg = hintMsg;
        this.maxIndex = maxIndex;
    }

    /**
     * 优化数据构造函数
     *
     * @param trackId      视频流中每个追踪到的人的ID编号
     * @param faceQuality  人脸质量
     * @param data         yuv数据
     * @param rect         人脸框参数
     * @param analizeCount 人脸追踪次数
     * @param hintMsg      提示
     * @param maxIndex     最大人脸的Index
     * @param feature      人脸特征值
     */
    public OptimizationData(int trackId, long faceQuality, byte[] data, float[] rect, int analizeCount, HintMsg hintMsg, int maxIndex, float[] feature) {
        this.trackId = trackId;
        this.faceQuality = faceQuality;
        // Unlike the other constructor, this one keeps the caller's arrays by reference, so later
        // writes to them show up here.
        this.data = data;
        this.rect = rect;
        this.analizeCount = analizeCount;
        this.hintMsg = hintMsg;
        this.maxIndex = maxIndex;
        this.feature = feature;
    }

    /**
     * id
     *
     * @return
     */
    public int getTrackId() {
        return trackId;
    }

    /**
     * id
     *
     * @param trackId
     */
    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    /**
     * 人脸质量
     *
     * @return
     */
    public long getFaceQuality() {
        return faceQuality;
    }

    /**
     * 人脸质量
     *
     * @param faceQuality
     */
    public void setFaceQuality(long faceQuality) {
        this.faceQuality = faceQuality;
    }

    /**
     * yuv数据
     *
     * @return
     */
    public byte[] getData() {
        // This returns the internal array itself, so writing to it changes the stored frame.
        return data;
    }

    /**
     * yuv数据
     *
     * @param data
     */
    public void setData(byte[] data) {
        // The frame is copied because runTrack passes the live camera buffer, which the next frame
        // overwrites. A null argument throws NullPointerException.
        this.data = new byte[data.length];
        System.arraycopy(data, 0, this.data, 0, data.length);
    }

    /**
     * 人脸框参数
     *
     * @return
     */
    public float[] getRect() {
        return rect;
    }

    /**
     * 人脸框参数
     *
     * @param rect
     */
    public void setRect(float[] rect) {
        // The box is copied for the same reason as the frame data. A null argument throws.
        this.rect = new float[rect.length];
        System.arraycopy(rect, 0, this.rect, 0, rect.length);
    }

    /**
     * 人脸追踪次数
     *
     * @return
     */
    public int getAnalizeCount() {
        return analizeCount;
    }

    /**
     * 人脸追踪次数
     *
     * @param analizeCount
     */
    public void setAnalizeCount(int analizeCount) {
        this.analizeCount = analizeCount;
    }

    /**
     * 提示
     *
     * @return
     */
    public HintMsg getHintMsg() {
        return hintMsg;
    }

    /**
     * 提示
     *
     * @param hintMsg
     */
    public void setHintMsg(HintMsg hintMsg) {
        this.hintMsg = hintMsg;
    }

    /**
     * 最大人脸的Index
     *
     * @return
     */
    public int getMaxIndex() {
        return maxIndex;
    }

    /**
     * 最大人脸的Index
     *
     * @param maxIndex
     */
    public void setMaxIndex(int maxIndex) {
        this.maxIndex = maxIndex;
    }

    /**
     * 人脸特征值
     *
     * @return
     */
    public float[] getFeature() {
        return feature;
    }

    /**
     * 人脸特征值
     *
     * @param feature
     */
    public void setFeature(float[] feature) {
        // The feature array is stored by reference, not copied.
        this.feature = feature;
    }

    @Override
    public String toString() {
        // This prints the whole YUV array, which for a full frame is a very long string.
        return "OptimizationData{" +
                "trackId=" + trackId +
                ", faceQuality=" + faceQuality +
                ", data=" + Arrays.toString(data) +
                ", rect=" + Arrays.toString(rect) +
                ", analizeCount=" + analizeCount +
                ", hintMsg=" + hintMsg +
                ", maxIndex=" + maxIndex +
                ", feature=" + Arrays.toString(feature) +
                '}';
    }
}
