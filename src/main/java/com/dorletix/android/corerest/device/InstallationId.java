/*
 * Gives the app a random identifier that lasts across launches. On first use it writes a UUID
 * string to a file in the app's files directory, and after that it reads the file back. The value
 * is cached in a static field after the first read.
 */
package com.dorletix.android.corerest.device;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Per-installation ID, stored in a file in the app's files directory.
 */
public class InstallationId {

    private static final String INSTALLATION_FILE_NAME = "INSTALLATION";

    /**
     * Returns the installation ID, creating the ID file on first use.
     */
    public synchronized static String getInstallationId(Context context) {
        if (cachedId == null) {
            File installationFile = new File(context.getFilesDir(), INSTALLATION_FILE_NAME);
            try {
                if (!installationFile.exists()) writeIdFile(installationFile);
                cachedId = readIdFile(installationFile);
            } catch (Exception e) {
                // Any file failure reaches the caller as an unchecked exception, and the cache
                // stays null, so the next call tries again.
                throw new RuntimeException(e);
            }
        }
        return cachedId;
    }

    private static String cachedId = null;

    private static String readIdFile(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        // Returns the whole file content, a 36-character UUID string when the file came from
        // writeIdFile.
        return new String(bytes, "UTF-8");
    }

    private static void writeIdFile(File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
