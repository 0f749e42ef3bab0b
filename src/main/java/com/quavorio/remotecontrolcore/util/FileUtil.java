/*
 * Tells whether a path exists, whether it is a file or a directory.
 */
package com.quavorio.remotecontrolcore.util;

import java.io.File;

public class FileUtil {

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }
}
