/*
 * Resolves a text value for a file path from two sources, a property lookup and the file's
 * metadata, and substitutes "unknown" whenever no usable value comes back. readValue tries the
 * property first and falls back to metadata only when the lookup returned the default.
 * readValueOrDefault uses exactly one source, chosen by its flag.
 */
package app.filemeta;

import app.property.PropertyReader;
import app.fileinfo.FileMetaInfo;
import app.fileinfo.FileMetaReader;

import java.io.File;

/**
 * 文件信息读取
 */
public class FileInfoReader {
    /**
     * Serves both as the default passed to the property lookup and as the marker for "not found".
     */
    public static String DEFAULT_VALUE = "unknown";

    public static String readValue(String filePath) {
        String ret;
        ret = PropertyReader.getProperty(filePath, "", DEFAULT_VALUE);
        // A property whose real value equals "unknown" is indistinguishable from a miss and also
        // falls through to the metadata.
        if (DEFAULT_VALUE.equals(ret)) {
            FileMetaInfo info = FileMetaReader.read(new File(filePath));
            // A null metadata result becomes "", which the check below turns into "unknown".
            ret = info != null ? info.getValue() : "";
        }
        if (ret == null || ret.length() == 0) {
            ret = DEFAULT_VALUE;
        }
        return ret;
    }

    /**
     * With false, only the metadata is read; for example, an empty metadata value returns
     * "unknown".
     */
    public static String readValueOrDefault(String filePath, boolean useFileDefault) {
        String ret;
        if (useFileDefault) {
            // The property value is returned as is, without the empty check.
            return PropertyReader.getProperty(filePath, "", DEFAULT_VALUE);
        } else {
            FileMetaInfo info = FileMetaReader.read(new File(filePath));
            ret = info != null ? info.getValue() : "";
        }
        if (ret == null || ret.length() == 0) {
            ret = DEFAULT_VALUE;
        }
        return ret;
    }

    /**
     * 文件信息读取空实现
     */
    public static void release(String... nonValue) {
    }
}
