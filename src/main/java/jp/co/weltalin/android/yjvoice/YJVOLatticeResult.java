/*
 * Wraps a recognition result string with a type chosen from an int code: 1 gives LATTICE and any
 * other value NBEST.
 */
package jp.co.weltalin.android.yjvoice;

/**
 * YJVoiceの文字起こし結果（Lattice）を表すクラス.
 */

public class YJVOLatticeResult extends YJVORecognizeResult {

    /**
     * 文字起こし結果（Lattice-XML）を表す文字列.
     */
    public String xmlResult;

    public YJVOLatticeResult(int resultType, String result) {
        super();

        switch(resultType) {
            case 1:
                type = YJVO_TYPE.LATTICE;
                break;
            default:
                type = YJVO_TYPE.NBEST;
                break;
        };
        // result points back at this object, so readers of the base field reach xmlResult by
        // casting.
        this.result = this;
        xmlResult = result;
    }
}
