/*
 * Holds a numeric hint code and its text; the optimization tracker attaches one to each track's
 * selection data to report why a frame was rejected or how selection stands.
 */
package mobile.ReadFace.Optimization;

/**
 * 提示信息类。
 */
public class HintMsg {
    /**
     * 提示码
     */
    private int hintCode = -1;
    /**
     * 提示信息
     */
    private String hintStr = "";

    /**
     * Keeps the defaults of code -1 and empty text. The tracker stores such an instance when a
     * selection round ends, replacing any earlier rejection hint.
     */
    public HintMsg() {
    }

    /**
     * @param hintCode 提示码
     * @param hintStr  提示信息
     */
    public HintMsg(int hintCode, String hintStr) {
        this.hintCode = hintCode;
        this.hintStr = hintStr;
    }

    public int getHintCode() {
        return hintCode;
    }

    public void setHintCode(int hintCode) {
        this.hintCode = hintCode;
    }

    public String getHintStr() {
        return hintStr;
    }

    public void setHintStr(String hintStr) {
        this.hintStr = hintStr;
    }

    @Override
    public String toString() {
        return "HintMsg{" +
                "hintCode=" + hintCode +
                ", hintStr='" + hintStr + '\'' +
                '}';
    }
}
