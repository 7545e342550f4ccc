package com.netease.share.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifUtils {

    /**
     * True when the file starts with the GIF signature; an unreadable file is no GIF.
     */
    public static boolean isGif(String path) {
        byte[] head = new byte[3];
        try (InputStream in = new FileInputStream(path)) {
            // read may return fewer than 3 bytes, or -1 on an empty file. Either case counts as
            // not a GIF.
            return in.read(head) == 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F';
        } catch (IOException e) {
            return false;
        }
    }
}
