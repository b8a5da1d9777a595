/*
 * Copies an asset into the file at destName in 1024-byte chunks; any exception is printed and
 * swallowed, so callers get no sign of failure.
 */
package com.lordarel.tvliveapp;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;

public class ChannelManager {
    public static void copyAssetFile(Context context, String sourceName, String destName) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {

            is = context.getAssets().open(sourceName);
            fos = new FileOutputStream(destName);
            byte[] buffer = new byte[1024];
            int size = 0;
            // read returns -1 at end of stream, and each write copies only the size bytes actually
            // read.
            while (-1 != (size = is.read(buffer))) {
                fos.write(buffer, 0, size);
            }
            is.close();
            fos.flush();
            fos.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
