/*
 * Collects up to 500 entries, each a transcription string and a pronunciation string, for the user
 * dictionary. addWord passes each pair through checkRegist, which rejects null, empty, overlong or
 * invalid input and refuses new entries once the store is full. A pair that passes is written into
 * two parallel arrays at the current count, and the count is then increased. Readers loop from 0
 * to getRegistNum() minus one and call getTranscribe and getPronounce for each index.
 */
package jp.co.weltalin.android.yjvoice;

/**
 * @brief ユーザ辞書に使う二つの文字列を蓄積していくクラスです。
 */
public class YJVOUserDicData {
	public static final int DIC_TRANSC_STRMAX = 64;//転写文字列の最大文字数
	public static final int DIC_PRONUN_STRMAX = 64;//読み文字列の最大文字数
	public static final int DIC_DATA_MAX = 500;//登録可能データ数

	//ひらがなと長音だけの文字列にマッチする正規表現
	public static final String MATCH_HIRAGANA = "^[\\u3041-\\u3094\\u30FC]+$";
	
	/**
	 * Slot i of this array and slot i of m_pronunStr form one entry, and only slots below
	 * m_registNum hold live data.
	 */
	private String [] m_transcStr= new String[DIC_DATA_MAX] ; //転記データ最大500件
	private String [] m_pronunStr= new String[DIC_DATA_MAX] ; //発音データ最大500件
	private int m_registNum; //登録数
	
	public YJVOUserDicData(){
		m_registNum = 0;
	}

	/**
	 * 特定文字にマッチさせて転記文字列の命名を検証するメソッドです。<br>
	 * @param transcr_str 転写文字列
	 * @return 「_」を含まなければtrue
	 */
	private boolean isValidTranscribe(String transcr_str){
		// An empty string returns true here, so empty input is caught earlier in checkRegist.
		int len = transcr_str.length();
		char[] str = transcr_str.toCharArray();
		for(int i = 0; i < len; i++){
			if(str[i] == '_') {//文字列内に「_」があったらアウト。仕様変わったらここも変える
				return false;//不正文字検出
			}
		}
		return true;
	}

	/**
	 * ひらがな、カタカナ、長音だけで出来ているかを判定するメソッドです。<br>
	 * 先頭の長音は不可です。<br>
	 * @param pronun_str 判定する文字列
	 * @return マッチしたらtrue
	 */
	private boolean isKana(String pronun_str){
		int len = pronun_str.length();
		char[] str = pronun_str.toCharArray();
		for(int i = 0; i < len; i++){
			// A leading 'ー' fails even though 'ー' is allowed elsewhere, so "ーあ" is rejected and
			// "あー" is accepted; the katakana range ァ..ヿ also takes in 'ー'.
			if(!(i==0 && str[i] == 'ー') && (('ぁ' <= str[i] && str[i] <= 'ゔ') || ('ァ' <= str[i] && str[i] <= 'ヿ') || str[i]=='ー')){
				continue;//ひらがな、カタカナも許すんだって。
			} else {
				return false;//不正文字検出
			}
		}
		return true;
	}

	//ひらがなだけで出来ているかを判定する
	private boolean isHiragana(String pronun_str){
		int len = pronun_str.length();
		char[] str = pronun_str.toCharArray();
		for(int i = 0; i < len; i++){
			if(!(i==0 && str[i] == 'ー') && ('ぁ' <= str[i] && str[i] <= 'ゔ' || str[i]=='ー')){
				continue;
			} else {
				return false;//不正文字検出
			}
		}
		return true;
	}
	
	//カタカナだけで出来ているかを判定する
	private boolean isKatakana(String pronun_str){
		int len = pronun_str.length();
		char[] str = pronun_str.toCharArray();
		for(int i = 0; i < len; i++){
			if(!(i==0 && str[i] == 'ー') && ('ァ' <= str[i] && str[i] <= 'ヿ' || str[i]=='ー')){
				continue;
			} else {
				return false;//不正文字検出
			}
		}
		return true;
	}

	
	//登録文字列が空の場合や不正文字を含む場合をチェックする
	private int checkRegist(String transcr_str, String pronun_str){
		// The code starts as -110 so that null, empty and bad-character cases need no assignment,
		// and do-while(false) lets each check break out early.
		int ercd = -110;//ycommonPARAM_ERROR

		do{
			if(transcr_str == null || pronun_str == null) break;
			//空文字チェック
			if(transcr_str.length() == 0 || pronun_str.length() == 0) break;
			//文字数チェック
			if(transcr_str.length() > DIC_TRANSC_STRMAX || pronun_str.length() > DIC_PRONUN_STRMAX) {
				// Length is checked before capacity, so an overlong pair gets -102 even when the
				// store is full.
				ercd = -102;//ycommonERR_STRSIZE;
				break;
			}
			//一杯か？
			if(m_registNum >= DIC_DATA_MAX){
				ercd = -101;//ycommonERR_STOCKOVER;
				break;
			}
			//文字に問題無いか？
			if(!isValidTranscribe(transcr_str)) break;
			if(!isKana(pronun_str)) break;
			ercd = 0;//OK
		}while(false);
		return ercd;
	}

	/**
	 * データの追加を行います。
	 * 同じタイミングでのデータ追加を防ぐ、APIのスレッドセーフを実現するために
	 * ここはsynchronized修飾子を付けています。<br>
	 * @param transcr_str ：独自辞書の転記文字列。「_」は不可。
	 * @param pronun_str ：ひらがなかカタカナによる発音を記述します。
	 * @return 0:OK<br>-110:空文字列がある、または不正文字を含む<br>-102:サイズ不正<br>-101:データ超過<br>
	 */
	public synchronized int addWord(String transcr_str, String pronun_str){
		// A synchronized method keeps two concurrent calls from writing to the same slot. The
		// count rises only after both arrays are written.
		int ercd = checkRegist(transcr_str, pronun_str);
		if(ercd == 0){
			m_transcStr[m_registNum] = transcr_str;
			m_pronunStr[m_registNum] = pronun_str;
			m_registNum++;
		}
		return ercd;
	}

	/**
	 * データを全てクリアします。<br>
	 * @return 常に0が返されます。
	 */
	public int clearAll(){
		// Only used slots are nulled to drop references; later slots are already null or are
		// overwritten on the next add.
		for(int i = 0; i < m_registNum; i++){
			m_transcStr[i] = null;
			m_pronunStr[i] = null;
		}
		m_registNum = 0;
		return 0;
	}

	/**
	 * 現在のデータ格納数を得ます。<br>
	 * @return データ格納数
	 */
	public int getRegistNum() {
		return m_registNum;
	}
	
	/**
	 * 転写文字列を得ます。<br>
	 * @param index 取得したい文字列のインデックス
	 * @return データ格納数以内の数値を指定すれば指定したインデックスの文字列が返されます。
	 * 範囲外の数値を指定した場合はNullが返されます。
	 */
	public String getTranscribe(int index) {
		// Any index at or beyond the count returns null, including slots that clearAll has just
		// emptied.
		if(index < 0 || index >= m_registNum)
			return null;
		else
			return m_transcStr[index];
	}

	/**
	 * 読み文字列を得ます。<br>
	 * @param index 取得したい文字列のインデックス
	 * @return データ格納数以内の数値を指定すれば指定したインデックスの文字列が返されます。
	 * 範囲外の数値を指定した場合はNullが返されます。
	 */
	public String getPronounce(int index) {
		if(index < 0 || index >= m_registNum)
			return null;
		else
			return m_pronunStr[index];
	}
	
}
