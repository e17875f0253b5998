package app.fileinfo;

import java.io.File;
import java.util.zip.ZipFile;

/**
 * Reads the value (such as the channel) written into the comment of a package (zip) file.
 */
public class FileMetaReader {
    /** The file's zip comment, or null when the file is no zip or has no comment. */
    public static FileMetaInfo read(File file) {
        try (ZipFile zip = new ZipFile(file)) {
            String comment = zip.getComment();
            return comment == null ? null : new FileMetaInfo(comment.trim());
        } catch (Exception e) {
            return null;
        }
    }
}
