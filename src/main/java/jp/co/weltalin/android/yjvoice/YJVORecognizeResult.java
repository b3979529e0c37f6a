package jp.co.weltalin.android.yjvoice;

/**
 * YJVoiceの文字起こし結果を表すクラス.
 */
public class YJVORecognizeResult {

    /**
     * 文字起こし結果マスク.
     */
    public Object result;

    /**
     * YJVoiceの解析タイプ.
     */
    public YJVO_TYPE type;
}
