package jp.co.weltalin.android.commonbrowser.util;

import android.os.Bundle;
import android.os.Parcel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves the tabs' state Bundle to a file and reads it back, so the tab list outlives the process.
 */
public class TabStateRecovery {

    /** Told the Bundle read back from the file, or why it could not be read. */
    public interface RecoveryListener {
        void onSuccess(Bundle bundle);

        default void onFailure(RecoveryTabStateException e) {
        }

        default void onError(RecoveryTabStateException e) {
            onFailure(e);
        }
    }

    /** Told whether the file was written. */
    public interface RestoreListener {
        void onSaved(File file);

        void onError(RecoveryTabStateException e);
    }

    /** After a release at the application's end, nothing more is written. */
    private boolean released;

    public void restore(File file, RecoveryListener listener) {
        Bundle bundle;
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = in.readAllBytes();
            Parcel parcel = Parcel.obtain();
            try {
                parcel.unmarshall(bytes, 0, bytes.length);
                parcel.setDataPosition(0);
                bundle = parcel.readBundle(getClass().getClassLoader());
            } finally {
                parcel.recycle();
            }
            if (bundle == null) {
                throw new IOException("no tab state in " + file);
            }
        } catch (IOException | RuntimeException e) {
            listener.onError(new RecoveryTabStateException(e));
            return;
        }
        listener.onSuccess(bundle);
    }

    public void save(Bundle state, File file, RestoreListener listener) {
        if (released) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        byte[] bytes;
        try {
            parcel.writeBundle(state);
            bytes = parcel.marshall();
        } finally {
            parcel.recycle();
        }
        // Written beside the file and moved over it, so a crash never leaves half a state.
        File temp = new File(file.getPath() + ".tmp");
        try {
            try (OutputStream out = new FileOutputStream(temp)) {
                out.write(bytes);
            }
            if (!temp.renameTo(file)) {
                throw new IOException("cannot replace " + file);
            }
        } catch (IOException e) {
            temp.delete();
            if (listener != null) {
                listener.onError(new RecoveryTabStateException(e));
            }
            return;
        }
        if (listener != null) {
            listener.onSaved(file);
        }
    }

    public void release(boolean isApplicationEnd) {
        released = isApplicationEnd;
    }
}
