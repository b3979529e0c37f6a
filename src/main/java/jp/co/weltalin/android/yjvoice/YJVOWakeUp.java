/*
 * Runs wake-word detection around a WUWrap engine. init loads the engine with resource paths and
 * device details and sets up a 16 kHz recorder. wakeupStart resets the engine, starts the recorder
 * on the microphone route, starts the monitor, then starts detection asynchronously. Audio reaches
 * the engine through setData, either from recordState or from recognizeData. State codes arriving
 * through stateChanged are acted on only while mIsStarted is set, and become results or
 * start/stop/error callbacks posted to the listener on the main thread. destroy clears the
 * initialized flag so init can run again.
 */
package jp.co.weltalin.android.yjvoice;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * init で初期化 状態に変化があった時に onWakeUpState メソッドが呼ばれる 認識結果があった時に onWakeUpResult メソッドが呼ばれる
 * wakeupStart で認識開始 wakeupStop で認識終了
 */
public class YJVOWakeUp implements YJVORecorderListener, WakeUpWrapperHolder {

    private static final String TAG = "YJVOICE:YJVOWakeUp:";

    /**
     * Bound to the main looper so listener callbacks run on the UI thread whatever thread reports
     * the state.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Serialises wakeupStart and wakeupStop so a start cannot interleave with a stop.
     */
    private final Object mProcLock = new Object();
    /**
     * Makes stateChanged handle one state code at a time.
     */
    private final Object mStateLock = new Object();
    private boolean mIsInitialized = false;
    /**
     * Volatile because it is read by stateChanged, which can run on the separate thread started in
     * wakeupStop.
     */
    private volatile boolean mIsStarted = false;
    private YJVOWakeUpListener mListener = null;
    private Context mContext = null;

    private WUWrap mWUW = null;
    private WakeUpMonitor mMonitor = null;
    private YJVORecorder mRecorder = null;
    private YJVO_VOICE_ROUTE mVoiceRoute = YJVO_VOICE_ROUTE.ROUTE_MICROPHONE;

    // ガベージコレクション時に destroy を呼ぶ
    private final Object finalizerGuardian = new Object() {
        @Override
        protected void finalize() throws Throwable {
            try {
                YJVOWakeUp.this.destroy();
            } finally {
                super.finalize();
            }
        }
    };

    /**
     * Returns true only on API level 14 or later with a per-app memory class of at least 64 MB;
     * for example, memory class 48 gives false.
     */
    public static final boolean isAvailable(final Context context) {
        if (Build.VERSION.SDK_INT < 14)
            return false;

        // "activity" is the value of Context.ACTIVITY_SERVICE.
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        int memClass = activityManager.getMemoryClass();
        if (64 <= memClass) {
            return true;
        }

        return false;
    }

    /**
     * The engine, monitor and recorder are created once here; destroy releases them without
     * replacing them, so a later init works on the same objects.
     */
    public YJVOWakeUp() {
        this.mListener = null;
        this.mContext = null;

        mWUW = new WUWrap();
        mMonitor = new WakeUpMonitor(this);
        mRecorder = new YJVORecorder();

    }

    /**
     * Returns 0 on success and the engine's own code if engine init fails with anything other than
     * 101. It returns -32768 when already initialized, on a null listener or context, on an empty
     * resPath, or when the recorder fails; each check breaks out of the do/while(false) with the
     * current result.
     */
    public int init(YJVOWakeUpListener listener, Context context, String resPath) {

        int result = -32768;
        do {
            if (mIsInitialized) {
                break;
            }

            if (listener == null || context == null) {
                break;
            }

            if (resPath == null || resPath.isEmpty()) {
                break;
            }

            String locPath = LocalData.getLocalpath(context);
            if (locPath != null && locPath.isEmpty()) {
                //結果は未チェック
            }

            result = mWUW.init(locPath, resPath);
            if (result != 0) {
                // Any non-zero code other than 101 tears down through destroy and is returned
                // unchanged; 101 falls through, so the rest of init runs and the method can still
                // return 0.
                switch (result) {
                    case 101:
                        // 101 の場合は初期化を続行する
                        break;
                    default:
                        destroy();
                        return result;
                }
            }

            // For example, a release of "13" is sent as "Android13".
            mWUW.setParam(8, YJVORecognizer.getVersion());
            if (Build.MODEL != null) {
                mWUW.setParam(4, Build.MODEL);
            }
            if (Build.VERSION.RELEASE != null) {
                mWUW.setParam(9, "Android" + Build.VERSION.RELEASE);
            }

            // This object is the recorder's listener, so captured audio comes back through
            // recordState.
            if (mRecorder.init(this, YJVORecorder.SAMPLERATE.K16, Integer.MAX_VALUE, 200) != 0) {
                destroy();
                result = -32768;
                break;
            }

            // Stored only after every step succeeds, so a failed init leaves them null.
            this.mListener = listener;
            this.mContext = context;
            mIsInitialized = true;
            result = 0;

        } while (false);

        return result;
    }

    /**
     * Replaces the resource directory's contents with the bundled "yjvoice" assets, then delegates
     * to the three-argument init. A null listener is rejected only by the delegate, so the file
     * copy still happens before that failure.
     */
    public int init(YJVOWakeUpListener listener, Context context) {

        int result = -32768;
        do {
            if (mIsInitialized) {
                break;
            }

            if (context == null) {
                break;
            }

            String resPath = LocalData.getResourcepath(context);
            if (resPath == null || resPath.isEmpty()) {
                break;
            }
            LocalData.deleteFiles(resPath);
            if (LocalData.copyAssetFiles(context, "yjvoice", resPath) != 0) {
                break;
            }

            result = init(listener, context, resPath);

        } while (false);

        return result;
    }

    /**
     * The listener is cleared first so callbacks already posted to the handler find mListener null
     * and do nothing. The method also runs from init on failure and from the finalizer, so it can
     * see a partly set-up instance.
     */
    public void destroy() {

        this.mListener = null;
        this.mContext = null;
        mRecorder.destroy();
        mMonitor.release();
        mWUW.destroy();
        mIsStarted = false;
        mIsInitialized = false;
    }

    /**
     * Returns -32768 before init or with a null argument; otherwise returns the engine's code.
     */
    public int setApplicationData(String appId, String appSecret) {

        if (!mIsInitialized ||
                appId == null || appSecret == null) {
            return -32768;
        }

        return mWUW.setApplicationData(appId, appSecret);
    }



    /**
     * Returns 0 once detection is running. It returns -203 without record-audio permission on the
     * microphone route, -201 while a session is still active, -32768 when not initialised or when
     * the recorder or monitor fails to start, and otherwise the engine's error code; each failure
     * undoes the steps already taken.
     */
    public int wakeupStart() {
        int result = -32768;
        do {
            // 音声入力の許可チェック
            if (mVoiceRoute == YJVO_VOICE_ROUTE.ROUTE_MICROPHONE) {
                // Because this check comes before the init check, an uninitialised instance
                // without permission reports -203 rather than -32768.
                if (!YJVORecorder.checkRecordAudioPermission(mContext)) {
                    Log.e(TAG, "error:recognizeStart: return:-203");
                    result = -203;
                    break;
                }
            }
            if (!mIsInitialized) {
                break;
            }
            synchronized (mProcLock) {
                // Also counts a recorder, engine or monitor still winding down from a previous
                // session, not only mIsStarted.
                if (isRunning()) {
                    result = -201;
                    break;
                }

                result = mWUW.resetData();
                if (result != 0) {
                    break;
                }

                // On other routes nothing is recorded, and audio must be supplied through
                // recognizeData.
                if (mVoiceRoute == YJVO_VOICE_ROUTE.ROUTE_MICROPHONE) {
                    if (mRecorder.start() != 0) {
                        result = -32768;
                        break;
                    }
                }

                mMonitor.reset();
                if (mMonitor.start() != 0) {
                    mRecorder.stop();
                    result = -32768;
                    break;
                }

                // Set before the async start so codes the engine reports immediately pass the
                // mIsStarted gate in stateChanged.
                mIsStarted = true;

                result = mWUW.wakeupStartAsync();
                if (result != 0) {
                    mIsStarted = false;
                    mRecorder.stop();
                    mMonitor.stop();
                    break;
                }

            }

        } while (false);

        return result;
    }

    /**
     * When the engine accepts the async stop (0), the monitor keeps running so the stop state can
     * arrive through stateChanged. On any other result the monitor is stopped here. -202 is
     * returned as is, while other errors fire an error state on a new thread and are returned as
     * 0.
     */
    public int wakeupStop() {

        int result = -32768;
        do {
            if (!mIsInitialized) {
                break;
            }

            synchronized (mProcLock) {
                if (mRecorder.stop() != 0) {
                    // 録音停止に失敗した場合も認識を停止させるのでエラーにはしない
                }

                result = mWUW.wakeupStopAsync();
                if (result == 0) {
                    break;
                }

                mMonitor.stop();

                if (result == -202) {
                    break;
                }

                // stateChanged(3) maps to WAKEUP_ERROR and clears mIsStarted, but only if
                // mIsStarted is still true when the thread runs.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        stateChanged(3);
                    }
                }).start();

                result = 0;
                break;

            }

        } while (false);

        return result;
    }

    /**
     * Returns false before init. wakeupStart uses it to refuse overlapping sessions.
     */
    public boolean isRunning() {

        if (!mIsInitialized) {
            return false;
        }

        boolean result = (mIsStarted || mWUW.isRunning()
                || mRecorder.isRecording() || mMonitor.isRunning());

        return result;
    }

    public int getWakeUpError() {
        if (!mIsInitialized) {
            return -32768;
        }
        return mWUW.getStateError();
    }

    public final int getAudioResource() {
        return mRecorder.getAudioSource();
    }

    public final int setAudioResource(int audioSource) {
        return mRecorder.setAudioSource(audioSource);
    }

    /**
     * Read by wakeupStart, so the change applies from the next start.
     */
    public final int setVoiceRoute(YJVO_VOICE_ROUTE voiceRoute) {
        mVoiceRoute = voiceRoute;
        return 0;
    }

    /**
     * Feeds caller-supplied audio to the engine, with no init check. Returns -32766 when size is 0
     * or less, and -32768 when channelCount is outside 1..2, channelNo is outside
     * 0..channelCount-1, or the buffer copy fails. For example, stereo with channelNo 2 is
     * rejected.
     */
    public int recognizeData(byte[] buffer, int size, YJVO_CODEC code, YJVO_ENDIAN endian, YJVO_SAMPLERATE rate, YJVO_SAMPLEBIT bit, short channelCount, short channelNo) {

        int result = -32768;
        do {
            if (size <= 0) {
                Log.e(TAG, "error: recognizeData: dataSize:" + size);
                result = -32766;
                break;
            }

            if (channelCount < 1 || channelCount > 2) {
                Log.e(TAG, "error: recognizeData: channels:" + channelCount);
                result = -32768;
                break;
            }

            if (channelNo < 0 || channelNo >= channelCount) {
                Log.e(TAG, "error: recognizeData: channel:" + channelNo);
                result = -32768;
                break;
            }

            ByteBuffer dataBuffer = null;
            try {
                // Copies the first size bytes into a direct buffer, so the caller's array must
                // hold at least size bytes.
                dataBuffer = ByteBuffer.allocateDirect(size);
                dataBuffer.put(buffer, 0, size);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "error: recognizeData: ByteBuffer");
                result = -32768;
                break;
            }

            // Codec, endian and bit-depth codes are 0, 1 and 2 whatever the enum values; only the
            // sample rate varies.
            int wc = 0;
            switch (code) {
                case CODEC_RAWPCM:
                    break;
            }

            // エンディアンは常に同じ値を渡す
            int we = 1;
            switch (endian) {
                case ENDIAN_LITTLE:
                    break;
                case ENDIAN_BIG:
                    break;
            }

            // Defaults to 16000; for example, SAMPLERATE_44100 passes 44100.
            int sampleRate = 16000;
            switch (rate) {
                case SAMPLERATE_8000:
                    sampleRate = 8000;
                    break;
                case SAMPLERATE_16000:
                    sampleRate = 16000;
                    break;
                case SAMPLERATE_44100:
                    sampleRate = 44100;
                    break;
            }

            int se = 2;
            switch (bit) {
                case SAMPLEBIT_16:
                    break;
            }

            result = mWUW.setData(dataBuffer, size, wc, we, sampleRate, se, channelCount, channelNo);
            // Positive engine results are folded into 0; negative codes are returned unchanged.
            if (result >= 0) {
                result = 0;
            }

        } while (false);

        return result;
    }

    @Override
    public void recordStart() {
    }

    /**
     * Each non-empty chunk goes to the engine as 16 kHz mono, channel 0, with the same fixed
     * format codes as recognizeData. Empty chunks are ignored even when isEnd is set.
     */
    @Override
    public void recordState(ByteBuffer data, int size, boolean isEnd) {

        if (size > 0) {

            int rate = 16000;
            int wc = 0;
            int we = 1;
            int be = 2;
            short channelCount = 1;
            short channelNo = 0;

            int result = mWUW.setData(data, size, wc, we, rate, be, channelCount, channelNo);
            // On success, a final chunk triggers an async engine stop.
            if (result >= 0) {
                if (isEnd) {
                    mWUW.wakeupStopAsync();
                }
                return;
            }

            // -10101 and -10102 let recording continue; any other failure stops the recorder.
            switch (result) {
                case -10102:
                case -10101:
                    break;

                default:
                    mRecorder.stop();
                    break;
            }
        }

    }

    @Override
    public void recordFinished(int result) {

        // A negative recorder result ends the session through wakeupStop; other results do nothing
        // here.
        if (result < 0) {
            wakeupStop();
        }

    }

    /**
     * mListener is read only when the runnable runs, so a destroy in between drops the callback.
     */
    private void notifyWakeUpState(final YJVO_WAKEUP_STATE state) {
        mHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onWakeUpState(state);
                        }
                    }
                }
        );

    }

    /**
     * Same deferred listener lookup as notifyWakeUpState, used for detection results.
     */
    private void notifyWakeUpResult(final YJVOWakeUpResult result) {
        mHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onWakeUpResult(result);
                        }
                    }
                }
        );

    }

    /**
     * State 1 posts a result without a state change; states outside 0..3 are ignored.
     */
    private void onStateChanged(int state) {

        YJVO_WAKEUP_STATE wakeupState = null;
        switch (state) {
            case 0:
                wakeupState = YJVO_WAKEUP_STATE.WAKEUP_START;
                break;
            case 1:
                YJVOWakeUpResult result = mWUW.getResult();
                if (result != null) {
                    notifyWakeUpResult(result);
                }
                break;

            case 2:
                mRecorder.stop();
                mMonitor.stop();
                // Clearing mIsStarted makes stateChanged drop later codes until the next
                // wakeupStart, so stop and error are reported at most once per session.
                mIsStarted = false;

                wakeupState = YJVO_WAKEUP_STATE.WAKEUP_STOP;
                break;

            case 3:
                mRecorder.stop();
                mMonitor.stop();
                mIsStarted = false;

                wakeupState = YJVO_WAKEUP_STATE.WAKEUP_ERROR;
                break;
            default:
                break;
        }
        if (wakeupState != null) {
            notifyWakeUpState(wakeupState);
        }

    }

    @Override
    public void stateChanged(int state) {

        synchronized (mStateLock) {
            if (mIsStarted) {
                onStateChanged(state);
            }
        }

    }

    /**
     * Returns the engine instance used throughout this class, not a separate one.
     */
    @Override
    public WUWrap getWakeUpWrapper() {
        return mWUW;
    }

}
