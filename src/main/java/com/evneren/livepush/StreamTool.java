/*
 * Small stream helpers: read drains any InputStream into a byte array, and output opens a file for
 * reading.
 */
package com.evneren.livepush;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class StreamTool {
    /**
     * 从流中读取数据
     */
    public static byte[] read(InputStream inputStream) throws Exception {
        // Copies in 1024-byte chunks until read returns -1. The finally closes the stream even if
        // a read throws, and an empty stream yields an empty array.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } finally {
            inputStream.close();
        }
        return outputStream.toByteArray();
    }

    public FileInputStream output(String path) {
        File file = new File(path);
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            // A missing file is only logged, so the caller gets null back.
            e.printStackTrace();
        }
        return inputStream;
    }
}
