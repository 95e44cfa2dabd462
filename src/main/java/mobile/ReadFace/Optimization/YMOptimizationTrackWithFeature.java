/*
 * Picks the best-quality frame out of a round of frames for the largest tracked face, then
 * computes a feature vector for it on a background thread. init must run before runTrack. The
 * first runTrack starts a worker thread that loops until unInit. Each runTrack tracks faces,
 * counts the frame toward the face's round, rejects it on border, head pose or quality, and keeps
 * it when its quality beats the round's best. When a round ends, the worker computes the feature
 * from the kept frame. The first frame after the feature is ready returns it and resets the shared
 * flags for the next round.
 */
package mobile.ReadFace.Optimization;

import android.support.v4.util.SimpleArrayMap;
import android.util.Log;

import java.util.List;

import mobile.ReadFace.YMFace;
import mobile.ReadFace.YMFaceTrack;

/**
 * 带选优追踪功能的类。
 */
public class YMOptimizationTrackWithFeature {

    private static final String TAG = YMOptimizationTrackWithFeature.class.getSimpleName();
    /**
     * 是否使用优化
     */
    private boolean useOptimization = true;

    /**
     * 优化有效帧数（1~5）
     */
    private int limitSize = 3;

    /**
     * 人脸限制角度
     */
    private int faceLimitAngle = 30;

    /**
     * 追踪核心包
     */
    private YMFaceTrack mYmFaceTrack;

    /**
     * 人脸集合
     */
    private SimpleArrayMap<Integer, OptimizationData> optimizationMap;

    /**
     * 人脸数据
     */
    private OptimizationData optimizationdata;

    /**
     * 特征值存储
     */
    private float[] mFeature = new float[512];

    /**
     * runTrack logs an error and returns null until init has set this.
     */
    private boolean hasInit = false;

    private Thread featureThread;

    // 以下标志在追踪线程与特征值线程之间共享
    private volatile boolean unInit = false;

    /**
     * The first runTrack sets this false, so only that call creates the worker thread. Nothing
     * here sets it back to true.
     */
    private boolean isFirstStart = true;

    /**
     * Handshake with the worker. runTrack sets this once a round's best frame is stored. The
     * worker then sets getFeatureing and, when done, hasGetFeature. runTrack clears all three
     * after handing the feature out.
     */
    private volatile boolean hasOptimizationMsg = false;
    private volatile boolean hasGetFeature = false;
    private volatile boolean getFeatureing = false;

    /**
     * 构造YMOptimizationTrackWithFeature
     *
     * @param mYmFaceTrack
     */
    public YMOptimizationTrackWithFeature(YMFaceTrack mYmFaceTrack) {
        this.mYmFaceTrack = mYmFaceTrack;
    }

    /**
     * 初始化
     */
    public void init() {
        // Calling init again reuses the map but empties it, so every track's round count starts
        // over.
        if (null == optimizationMap) {
            optimizationMap = new SimpleArrayMap<>();
        } else {
            optimizationMap.clear();
        }
        hasInit = true;
    }

    /**
     * 反初始化，停止并等待特征值线程结束。
     */
    public void unInit() {
        // Setting this flag ends the worker's loop. The join then waits for it, so a feature
        // computation already under way finishes first.
        unInit = true;
        if (featureThread != null) {
            try {
                featureThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Clearing the reference makes a second unInit skip the join.
            featureThread = null;
        }
    }

    /**
     * 对图像中的人脸进行追踪
     */
    public TraceOptimizationMsg runTrack(final byte[] data, final int width, final int height) {
        if (!hasInit) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return null;
        }
        if (isFirstStart) {
            isFirstStart = false;
            // The worker captures width and height from this first call and uses them for every
            // feature computation.
            featureThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Polls the flags continuously until unInit sets its flag.
                    while (!unInit) {
                        if (!getFeatureing && hasOptimizationMsg) {
                            getFeatureing = true;
                            // runTrack only replaces optimizationdata while hasOptimizationMsg is
                            // false, so the frame read here stays fixed during the computation.
                            mFeature = mYmFaceTrack.getFaceFeatureByRect(optimizationdata.getData(), width, height, optimizationdata.getRect());
                            // A null result still sets hasGetFeature, so runTrack then reports
                            // hasFeatureData true with a null feature.
                            if (null == mFeature) {
                                Log.e(TAG, "获取特征值异常");
                            }
                            hasGetFeature = true;
                        }
                    }
                }
            });
            featureThread.start();
        }
        // No face, or a null list, falls through to return null.
        List<YMFace> faces = mYmFaceTrack.trackMulti(data, width, height);
        if (null != faces && faces.size() > 0) {//检测到人脸
            if (!hasOptimizationMsg) {//未获取到优化图
                //找到最大face框
                int maxIndex = 0;
                // Picks the widest box. Because of <=, a tie goes to the later index: widths 80,
                // 120, 120 give index 2.
                for (int i = 1; i < faces.size(); i++) {
                    if (faces.get(maxIndex).getRect()[2] <= faces.get(i).getRect()[2]) {
                        maxIndex = i;
                    }
                }
                //获取最大人脸对象
                YMFace face = faces.get(maxIndex);
                //当前人脸的trackId
                int trackId = face.getTrackId();
                // Without optimization a round is one frame, so each accepted frame is chosen.
                int roundSize = useOptimization ? limitSize : 1;
                //判断集合中是否存在当前trackId
                if (!optimizationMap.containsKey(trackId)) {//不存在
                    // A new track starts with quality -1 and count 0.
                    optimizationdata = new OptimizationData();
                    optimizationMap.put(trackId, optimizationdata);
                } else {//存在
                    //获取分析次数
                    if (optimizationMap.get(trackId).getAnalizeCount() >= roundSize) {//次数大于等于限制次数
                        // A count at or above roundSize means the previous round is over, so a
                        // fresh object starts a new round. This also covers a limitSize lowered
                        // mid-round.
                        optimizationMap.remove(trackId);
                        optimizationdata = new OptimizationData();
                        optimizationMap.put(trackId, optimizationdata);
                    } else {//次数小于限制次数
                        optimizationdata = optimizationMap.get(trackId);
                    }
                }
                //次数自加1
                int analizeCount = optimizationdata.getAnalizeCount();
                // The count rises before any check, so rejected frames also use up the round. With
                // limitSize 3, the frames accepted, rejected, accepted end the round on the third
                // frame, keeping the better of frames one and three.
                optimizationdata.setAnalizeCount(++analizeCount);
                //人脸范围越界判断
                float[] rect = face.getRect();
                // The rect is read as x, y, width, height and must keep a 20-pixel margin. With a
                // width of 640, a box at x 600 and 30 wide reaches 630, which is past 620, so it
                // is rejected.
                if (rect[0] < 20 || rect[0] + rect[2] > width - 20 || rect[1] < 20 || rect[1] + rect[3] > height - 20) {
                    optimizationdata.setHintMsg(new HintMsg(1000, "超出边界"));
                    return new TraceOptimizationMsg(faces, false, false, optimizationdata);
                }
                //人脸角度判断
                float[] headposes = face.getHeadpose();
                // A frame is rejected if any one of the three head-pose values exceeds the limit
                // in absolute value.
                if (Math.abs(headposes[0]) > faceLimitAngle || Math.abs(headposes[1]) > faceLimitAngle || Math.abs(headposes[2]) > faceLimitAngle) {
                    optimizationdata.setHintMsg(new HintMsg(1001, "人脸角度差"));
                    return new TraceOptimizationMsg(faces, false, false, optimizationdata);
                } else {
                    //计算人脸质量
                    long faceQualityScore = mYmFaceTrack.getFaceQuality(maxIndex);
                    // Quality scores below 2 are rejected before any comparison.
                    if (faceQualityScore < 2) {
                        optimizationdata.setHintMsg(new HintMsg(1002, "人脸质量差"));
                        return new TraceOptimizationMsg(faces, false, false, optimizationdata);
                    } else {
                        //第一次分析或质量比之前更优
                        if (-1L == optimizationdata.getFaceQuality() || faceQualityScore > optimizationdata.getFaceQuality()) {
                            // The strict > keeps the earlier frame on a tie. setData and setRect
                            // copy the arrays, so the caller may reuse its frame buffer.
                            optimizationdata.setFaceQuality(faceQualityScore);
                            optimizationdata.setAnalizeCount(analizeCount);
                            optimizationdata.setData(data);
                            optimizationdata.setRect(rect);
                            optimizationdata.setTrackId(trackId);
                            optimizationdata.setHintMsg(new HintMsg(1003, "未达到选优帧数"));
                        }
                    }
                }
                // Only an accepted frame whose count equals roundSize ends the round. A rejected
                // last frame returns above, and the next frame starts a new round.
                if (analizeCount == roundSize) {//-------------------达到限定选优次数-------------
                    // Replaces the hint with the default -1 and empty text.
                    optimizationdata.setHintMsg(new HintMsg());
                    // From here on, selection is skipped until the worker delivers the feature.
                    hasOptimizationMsg = true;//已获取到优化图
                    return new TraceOptimizationMsg(faces, true, false, optimizationdata);
                }
                //============================================非目标帧===========================================================
                return new TraceOptimizationMsg(faces, false, false, optimizationdata);
            } else {//已获取到优化图
                if (!hasGetFeature) {//未获取到特征
                    // Faces are still tracked and returned every frame while the feature is
                    // pending.
                    return new TraceOptimizationMsg(faces, true, false, optimizationdata);
                }
                // Clearing hasOptimizationMsg first keeps the worker, which needs it set, from
                // rerunning on the old frame once getFeatureing drops.
                hasOptimizationMsg = false;
                getFeatureing = false;
                hasGetFeature = false;
                // setFeature keeps this reference without copying it.
                optimizationdata.setFeature(mFeature);
                //============================================目标帧===========================================================
                return new TraceOptimizationMsg(faces, true, true, optimizationdata);
            }
        }
        // Returns null both when no face is found and when init has not run.
        return null;
    }

    public boolean isUseOptimization() {
        return useOptimization;
    }

    /**
     * With false, a round is one frame, so each accepted frame is chosen at once.
     */
    public void setUseOptimization(boolean useOptimization) {
        this.useOptimization = useOptimization;
    }

    public int getLimitSize() {
        return limitSize;
    }

    public void setLimitSize(int limitSize) {
        // Clamps the value to 1..5: for example 0 becomes 1 and 8 becomes 5.
        if (limitSize <= 1) {
            limitSize = 1;
        }
        if (limitSize > 5) {
            limitSize = 5;
        }
        this.limitSize = limitSize;
    }

    public int getFaceLimitAngle() {
        return faceLimitAngle;
    }

    public void setFaceLimitAngle(int faceLimitAngle) {
        // Clamps the value to 10..35: for example 5 becomes 10 and 40 becomes 35.
        if (faceLimitAngle <= 10) {
            faceLimitAngle = 10;
        }
        if (faceLimitAngle >= 35) {
            faceLimitAngle = 35;
        }
        this.faceLimitAngle = faceLimitAngle;
    }
}
