/*
 * Returns a random UUID kept in a file in the app's private files directory, creating it on the
 * first call and reading it back afterwards.
 */
package com.fenreria.sdk.tracker;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {
    /**
     * Synchronized so two first calls cannot each write a different UUID. If writing fails, the
     * freshly generated value is still returned but not saved; if reading fails, null is returned.
     */
    public static synchronized String getInstallationId(Context context) {
        final File installation = new File(context.getFilesDir(), "INSTALLATION_UUID");
        String uuid = null;
        try {
            if (!installation.exists()) {
                uuid = UUID.randomUUID().toString();
                writeFile(installation, uuid);
            } else {
                uuid = readFile(installation);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return uuid;
    }

    private static String readFile(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        // Decodes with the default charset, the same one writeFile encodes with.
        return new String(bytes);
    }

    private static void writeFile(File file, String installationId) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(installationId.getBytes());
        out.close();
    }
}
