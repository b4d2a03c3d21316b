package com.fenreria.sdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * Writes a downloaded image stream to a file, lazily: nothing is read until the Callable runs.
 */
class StreamBitmapDecoder {
    static Callable<File> decode(InputStream in, String filePath) {
        return () -> {
            File file = new File(filePath);
            try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = input.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        };
    }
}
