package jp.co.weltalin.android.yjvoice;

import android.content.Context;
import android.util.Log;

//ユーザ辞書作成クラス
//＊ユーザ辞書作成機能を使用する場合、マニフェストに
//<uses-permission android:name="android.permission.INTERNET" />
//を追記してください

public class YJVOUserDicBuilder implements UserDicStateListener{
	
	private static final String TAG = "YJVOICE:YJVOUserDicBuilder";
	private static final int DIC_NAME_STRMAX = 32;//辞書名の最大文字数
	
	private UDWrap mUDW = null;
	private YJVOUserDicBuilderListener mListener = null;
	private UserDicMonitor mMonitor = null;
	
	public YJVOUserDicBuilder() {
		mUDW = new UDWrap();
		mMonitor = new UserDicMonitor(this);
	}

	@Override
	protected final void finalize(){//Destroyを呼んでいなかった場合,ここで解放される
		// Runs on the finalizer thread when the builder is collected, so destroy can be reached
		// here as well as from the app.
		destroy();
	}
	
	/**
	* ユーザ辞書作成クラスを初期化します。
	* 状態を受け取るリスナーを登録します。
	* 
	* @param listener　状態が変化した時に呼ばれるメソッドがあるオブジェクト
	* @param context ユーザ辞書の保存先を得るためのコンテキスト
	* @return YJVOUserDicBuilderのエラーコード
	*/
	public int init(YJVOUserDicBuilderListener listener, Context context){
		//イベントコールバッククラスを登録
		mListener = listener;
		
		//ユーザ辞書は内部ストレージに保存
		String lo_path = LocalData.getLocalpath(context);
		
		//ユーザ辞書作成機能初期化
		return mUDW.init(lo_path);
	}
	
	/*=======================*/
	/*=== アプリ実装用API ===*/
	/*=======================*/
	
	/**
	* ユーザ辞書作成機能を終了します。 <br>
	* ライブラリを使い終わった時は、必ず呼んでください。 <br>
	* library destroy timing
	*/
	public void destroy(){
		//ユーザ辞書作成廃棄
		int ret = mUDW.destroy();
		//エラーコード確認
		if(ret != 0) {
	      	Log.e(TAG, "error: call mUDW.destroy()" + "return:" + ret);
		}
	}
	
	/**
	* アプリ情報を設定します。 <br>
	* 辞書作成時のアクセス情報を入れます。
	* @param key key
	* @param value value
	* @return YJVOUserDicBuilderのエラーコード
	*/
	public int setApplicationData(String key, String value){
		return mUDW.setApplicationData(key, value);
	}
	
	/**
	* ユーザ辞書を作成します。非同期で処理が行われるので、この関数を呼んだ時点では辞書は
	* 作成されていません。リスナーを登録した場合、状態が非同期でコールされてきます。
	* @param dicName ユーザ辞書名最大長 32文字まで。
	* @return YJVOUserDicBuilderのエラーコード
	*/
	public int buildUserDic(String dicName, YJVOUserDicData in_dicData){
		// length() counts UTF-16 chars, so 32 is the longest name accepted, and a null name throws
		// NullPointerException. -102 is the same size error code that YJVOUserDicData uses.
		if(dicName.length() > DIC_NAME_STRMAX)
			return -102;
		int dicDataCnt = in_dicData.getRegistNum();
		// An empty word list is rejected with -110 before anything is passed to mUDW.
		if(dicDataCnt == 0){
			return -110;
		}
		StringBuilder dicData_buf = new StringBuilder();
		for(int i = 0; i < dicDataCnt; i++){
			String transcr_str = in_dicData.getTranscribe(i);
			String pronunce_str = in_dicData.getPronounce(i);
			// Each entry becomes one line of the form "transcription TAB pronunciation", with
			// spaces in the transcription written as '_'. For example, "New York" with "にゅーよーく"
			// gives "New_York\tにゅーよーく\n". This is why addWord refuses '_' in a transcription.
			dicData_buf.append(transcr_str.replace(" ", "_"));
			dicData_buf.append("\t"); 
			dicData_buf.append(pronunce_str);
			dicData_buf.append("\n");
		}			
		int ercd = mUDW.buildUserDicAsync(dicName, dicData_buf.toString());
		// The monitor starts only once the async build is accepted. stateChanged stops it again on
		// a terminal state.
		if(ercd == 0){
			mMonitor.startMonitor();
		}
		return ercd;
	}

	/**
	* ユーザ辞書を削除します。 <br>
	* @param dicName ユーザ辞書名最大長32文字
	* @return YJVOUserDicBuilderのエラーコード
	*/
	public int deleteUserDic(String dicName){
		if(dicName.length() > DIC_NAME_STRMAX)
			return -102;
		return mUDW.deleteUserDic(dicName);
	}
	
	/**
	* 最後に発生したユーザ辞書作成関連エラーのエラーコードを取得します。
	* @return YJVOUserDicBuilderのエラーコード
	*/
	public int getBuildError(){
		return mUDW.getGetStateError();
	}

	/**
	* ユーザ辞書作成サーバアクセス設定を行います。
	* @param host ドメイン名
	* @param uri a URI path string 
	* @param port ポート
	* @param ssl SSLかどうか
	* @return YJVOUserDicBuilderのエラーコード
	*/
	public int setServer(String host, String uri, short port, boolean ssl){
		return mUDW.setServer(host, uri, port, ssl);
	}
	
	/**
	* ユーザ辞書作成処理をキャンセルします。 
	* @return YJVOUserDicBuilderのエラーコード
	*/
	public int buildCancel(){
		return mUDW.buildCancel();
	}
	
	/**
	* 状態を通知します。リスナーが初期化されている場合のみ呼ばれる
	* @param [in] state 通知する状態
	*/
	private synchronized void notifyStateToListener(int state) {
		if (mListener != null) {
			YJVO_USERDIC_STATE stat;
			switch (state) {
			case 0://開始
				stat = YJVO_USERDIC_STATE.USERDIC_BUILD_START;
				break;
			case 1://終了
				stat = YJVO_USERDIC_STATE.USERDIC_BUILD_FINISH;
				break;
			case 2://キャンセル
				stat = YJVO_USERDIC_STATE.USERDIC_BUILD_CANCEL;
				break;
			case 3://エラー
				stat = YJVO_USERDIC_STATE.USERDIC_BUILD_ERROR;
				break;
			default:
				return;
			}
			
			//リスナー呼び出し
			mListener.onUserDicState(stat);
		}
	}

	/**
	* ユーザ辞書作成状態が変化した時にUserDicMonitorが呼び出すので
	* リスナーに作成状態を通知します。
	* 終了状態の場合はモニタリングを終了してから通知します。
	* 
	* @param [in] state 関数内では、
	*              0 開始
	*              1 終了
	*              2 キャンセル
	*              3 エラー発生
	*              それ以外は通知しない
	*/
	@Override
	public final void stateChanged(int state) {
		//終了か開始状態か判断して処理します
		switch (state) {
		case 0:
			break;
		case 1:
		case 2:
		case 3:
			//終了状態です、モニタリングを終了します
			mMonitor.stopMonitor();
			break;
		default:
			return;
		}
		notifyStateToListener(state);
	}

	//内部使用メソッド
	@Override
	public UDWrap getUserDicWrapper() { return mUDW; }
}
