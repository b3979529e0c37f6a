/*
 * Wraps a native user-dictionary handle, created through JNI only when DCWrap reports the native
 * library loaded. Each public call first checks that the handle is nonzero and otherwise returns a
 * fixed fallback (-32768, 0, false or STATE_ERROR) without reaching native code. destroy clears
 * the handle, so every later call returns its fallback. When getState reports a build error, the
 * native error detail is cached in mGetStateError and read through getGetStateError; init and
 * buildUserDicAsync reset it to 0.
 */
package jp.co.weltalin.android.yjvoice;

import android.util.Log;

public class UDWrap {
    private static final String TAG = "YJVOICE:UDWrap";

    /**
     * Zero marks a missing handle; any other value is treated as valid.
     */
    private final static int INVALID_UD = 0;

    // Default STATE ERROR
    public final static int STATE_ERROR = -1;

    // MONITOR FINISH
    public final static int STATE_MONITOR_FINISH = -2;

    public final static int STATE_USERDIC_BUILD_START   = 0;
    public final static int STATE_USERDIC_BUILD_FINISH  = 1;
    public final static int STATE_USERDIC_BUILD_CANCEL  = 2;
    public final static int STATE_USERDIC_BUILD_ERROR   = 3;
    public final static int STATE_USERDIC_UPDATE_TERMID = 4;

    /**
     * Zero when the library was not loaded, create returned 0, or destroy has run.
     */
    private long mUD = 0;
    private long mDestroyUD = 0;
    private int  mGetStateError = 0;

    public UDWrap() {
        // Calling a native method whose library is not loaded would throw UnsatisfiedLinkError, so
        // the handle is left at 0 instead.
        if(DCWrap.isNativeLibraryLoaded()) {
            mUD = create();
        }
        else {
            mUD = 0;
        }
        if (!isValid()) Log.e(TAG,"error: failed in creating of dataclient");
    }

    private final boolean isValid() {
        return (mUD != INVALID_UD);
    }

    // CREATE
    private final long create() {
        return jniCreate();
    }
    private native long jniCreate();

    // INITIALIZE
    public final int init(String yjvoicedir) {
        // Returned unchanged when there is no handle.
        int ret = -32768;
        if(!isValid() == true) return ret;
        mGetStateError = 0;
        ret = jniInit(mUD, yjvoicedir);
        return ret;
    }
    private native int jniInit(long userdata, String yjvoicedir);

    //V3NBEST SPESIFIC START
    public final int destroy() {
        int ret = 0;
        if(!isValid() == true) return ret;
        // The field is cleared before the native call, so a second destroy returns 0 and other
        // calls return fallbacks instead of passing the freed handle.
        mDestroyUD = mUD;
        mUD = INVALID_UD;
        ret = jniDestroy(mDestroyUD);
        return ret;
    }
    private native int jniDestroy(long destroyUD);

    public final int setApplicationData(String appId, String licenseKey) {
        int ret = -32768;
        if(!isValid() == true) return ret;
        ret = jniSetApplicationData(mUD, appId, licenseKey);
        return ret;
    }
    private native int jniSetApplicationData(long userdata, String appId, String licenseKey);

    public final int setServer(String server_address, String config_path
            , short server_port, boolean useHttps) {
        int ret = -32768;
        if(!isValid() == true) return ret;
        ret = jniSetServer(mUD, server_address, config_path, server_port, useHttps);
        return ret;
    }
    private native int jniSetServer(long userdata, String server_address, String config_path
            , short server_port, boolean useHttps);

    public int buildCancel() {
        int ret = -32768;
        if(!isValid() == true) return ret;
        ret = jniBuildCancel(mUD);
        return ret;
    }
    private native int jniBuildCancel(long userdata);
    //V3NBEST SPESIFIC END

    // USERDIC ASYNC BUILD START
    public final int buildUserDicAsync(String xmlfile,String userdic)  {
        int ret = -32768;
        if(!isValid() == true) return ret;
        mGetStateError = 0;
        ret = jniBuildUserDicAsync(mUD,xmlfile,userdic);
        return ret;
    }
    private native int jniBuildUserDicAsync(long userdata,String xmlfile,String userdic);


    //USERDIC FILE DELETE START
    public final int deleteUserDic(String userdic)  {
        int ret = -32768;
        if(!isValid() == true) return ret;
        ret = jniDeleteUserDic(mUD,userdic);
        return ret;
    }
    private native int jniDeleteUserDic(long userdata,String userdic);


    // ISUSERDICBUILDING
    public final boolean isUserDicBuilding()  {
        boolean ret = false;
        if(!isValid() == true) return ret;
        ret = jniIsBuildUserDic(mUD);
        return ret;
    }
    private native boolean jniIsBuildUserDic(long userdata);

    // GET STATE. Specifies the state after you calls \c userdic_build_async().
    public final int getState()  {
        int ret = STATE_ERROR;
        if(!isValid() == true) return ret;
        ret = jniGetState(mUD);
        // The detail is fetched only in the error state; other states leave the previous value.
        if(ret == STATE_USERDIC_BUILD_ERROR) {
            mGetStateError = jniGetStateError(mUD);
        }
        return ret;
    }
    private native int jniGetState(long userdata);
    private native int jniGetStateError(long userdata);
    //USERDIC ASYNC BUILD END

    public final int getGetStateError() {
        return mGetStateError;
    }
}
