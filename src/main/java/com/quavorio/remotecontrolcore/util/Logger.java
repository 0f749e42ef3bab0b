/*
 * Each method passes its tag straight to the matching Log level. String.valueOf turns a null
 * message into the text "null".
 */
package com.quavorio.remotecontrolcore.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log; byte arrays are written as hex.
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, byte[] data) {
        Log.d(tag, toHex(data));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    private static String toHex(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Byte values print unsigned. For example, bytes 0x0A and -1 give "0A FF", and the
            // trailing space is trimmed.
            sb.append(String.format("%02X ", b));
        }
        return sb.toString().trim();
    }
}
