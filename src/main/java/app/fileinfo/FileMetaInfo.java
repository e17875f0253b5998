package app.fileinfo;

/**
 * A value written into a package file (FileMetaReader).
 */
public class FileMetaInfo {
    private final String value;

    public FileMetaInfo(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
