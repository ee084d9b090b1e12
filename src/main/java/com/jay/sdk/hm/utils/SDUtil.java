/*
 * Reads, replaces and deletes one hidden file in the external storage root, and all three find it
 * through getFile. Every I/O failure is logged through HMLog and swallowed, so callers see only an
 * empty read or a silent no-op.
 */
package com.jay.sdk.hm.utils;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the guest account on external storage, so it survives clearing the app's data. The file
 * holds one string that callers have already encrypted with AESUtil ("account,password").
 */
public class SDUtil {

    private static final String LOG_TAG = "SDUtil";
    private static final String FILE_NAME = ".hm_account";
    private static final String CHARSET = "UTF-8";

    private static File getFile() {
        return new File(Environment.getExternalStorageDirectory(), FILE_NAME);
    }

    /**
     * Returns the stored string, or "" when there is none or it cannot be read.
     */
    public static String readDataFromSD() {
        File file = getFile();
        if (!file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // One read call may return fewer bytes than asked, so the loop repeats until the
            // buffer is full; if the stream ends early, only the bytes read are decoded.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, CHARSET);
        } catch (IOException e) {
            HMLog.i(LOG_TAG, e.toString());
            return "";
        } finally {
            close(in);
        }
    }

    /**
     * Replaces the stored string. Failures, such as missing storage permission, are only logged.
     */
    public static void writeDataToSD(String data) {
        // Null leaves the existing file as it was; it does not delete it.
        if (data == null) {
            return;
        }
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so the old content is replaced, not
            // appended to.
            out = new FileOutputStream(getFile());
            out.write(data.getBytes(CHARSET));
        } catch (IOException e) {
            HMLog.i(LOG_TAG, e.toString());
        } finally {
            close(out);
        }
    }

    public static void deleteDataFromSD() {
        File file = getFile();
        // A missing file counts as already deleted; only a failed delete of an existing file is
        // logged.
        if (file.exists() && !file.delete()) {
            HMLog.i(LOG_TAG, "delete failed");
        }
    }

    /**
     * Both read and write call this in their finally blocks; the null check covers a stream whose
     * constructor threw.
     */
    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                HMLog.i(LOG_TAG, e.toString());
            }
        }
    }
}
