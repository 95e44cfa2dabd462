package mobile.ReadFace;

/**
 * 追踪到的一张人脸。
 */
public class YMFace {
    /**
     * 视频流中每个追踪到的人的ID编号
     */
    private int trackId;
    /**
     * 人脸框 {left, top, width, height}
     */
    private float[] rect;
    /**
     * 人脸角度（三个角度，单位：度）
     */
    private float[] headpose;

    /**
     * @param trackId  视频流中每个追踪到的人的ID编号
     * @param rect     人脸框 {left, top, width, height}
     * @param headpose 人脸角度（三个角度，单位：度）
     */
    public YMFace(int trackId, float[] rect, float[] headpose) {
        this.trackId = trackId;
        // The arrays are kept and returned as given, not copied, so a caller's later changes to
        // them show in this face.
        this.rect = rect;
        this.headpose = headpose;
    }

    public int getTrackId() {
        return trackId;
    }

    public float[] getRect() {
        return rect;
    }

    public float[] getHeadpose() {
        return headpose;
    }
}
