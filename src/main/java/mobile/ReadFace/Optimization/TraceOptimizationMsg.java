/*
 * Bundles what the optimization tracker returns for one frame: the faces found in that frame, the
 * per-track selection data, and two flags. hasOptimizationData says the best frame of the current
 * round has been picked. hasFeatureData says a feature vector for that frame has also been
 * attached to the selection data. The selection data is the same object the tracker keeps for that
 * track, so later frames may change the instance a caller already holds.
 */
package mobile.ReadFace.Optimization;

import java.util.ArrayList;
import java.util.List;

import mobile.ReadFace.YMFace;

/**
 * 追踪选优模块数据返回信息
 */
public class TraceOptimizationMsg {
    /**
     * 优化数据
     */
    private OptimizationData optimizationData;
    /**
     * 人脸track信息列表
     */
    private List<YMFace> faces;
    /**
     * 是否有优化数据
     */
    private boolean hasOptimizationData;
    /**
     * 是否有特征数据
     */
    private boolean hasFeatureData;

    /**
     * Leaves both flags false and both references null.
     */
    public TraceOptimizationMsg() {
    }

    /**
     * 构造
     *
     * @param faces
     * @param hasOptimizationData
     * @param optimizationData
     */
    public TraceOptimizationMsg(ArrayList<YMFace> faces, boolean hasOptimizationData, OptimizationData optimizationData) {
        // This three-argument form never sets hasFeatureData, so it stays false.
        this.faces = faces;
        this.hasOptimizationData = hasOptimizationData;
        this.optimizationData = optimizationData;
    }

    /**
     * 构造
     *
     * @param faces
     * @param hasOptimizationData
     * @param hasFeatureData
     * @param optimizationData
     */
    public TraceOptimizationMsg(List<YMFace> faces, boolean hasOptimizationData, boolean hasFeatureData, OptimizationData optimizationData) {
        this.optimizationData = optimizationData;
        this.faces = faces;
        this.hasOptimizationData = hasOptimizationData;
        this.hasFeatureData = hasFeatureData;
    }

    /**
     * 优化数据
     *
     * @return
     */
    public OptimizationData getOptimizationData() {
        return optimizationData;
    }

    /**
     * 优化数据
     *
     * @param optimizationData
     */
    public void setOptimizationData(OptimizationData optimizationData) {
        this.optimizationData = optimizationData;
    }

    /**
     * 人脸track信息列表
     *
     * @return
     */
    public List<YMFace> getFaces() {
        // Returns the list that was passed in rather than a copy, so later changes to that list
        // show here.
        return faces;
    }

    /**
     * 人脸track信息列表
     *
     * @param faces
     */
    public void setFaces(ArrayList<YMFace> faces) {
        // Accepts only an ArrayList, while the four-argument constructor accepts any List.
        this.faces = faces;
    }

    /**
     * 是否有优化数据
     *
     * @return
     */
    public boolean isHasOptimizationData() {
        return hasOptimizationData;
    }

    /**
     * 是否有优化数据
     *
     * @param hasOptimizationData
     */
    public void setHasOptimizationData(boolean hasOptimizationData) {
        this.hasOptimizationData = hasOptimizationData;
    }

    /**
     * 是否有特征数据
     *
     * @return
     */
    public boolean isHasFeatureData() {
        return hasFeatureData;
    }

    /**
     * 是否有特征数据
     *
     * @param hasFeatureData
     */
    public void setHasFeatureData(boolean hasFeatureData) {
        this.hasFeatureData = hasFeatureData;
    }

    /**
     * The nested OptimizationData prints its whole image byte array, so this string can be very
     * long for a real frame.
     */
    @Override
    public String toString() {
        return "TraceOptimizationMsg{" +
                "optimizationData=" + optimizationData +
                ", faces=" + faces +
                ", hasOptimizationData=" + hasOptimizationData +
                ", hasFeatureData=" + hasFeatureData +
                '}';
    }
}
