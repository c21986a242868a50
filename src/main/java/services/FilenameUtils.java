package services;

/**
 * File name helper: only the extension lookup the screens use.
 */
public class FilenameUtils {

    /**
     * Returns the text after the last '.' of the last path segment, case kept: "IMG_1.JPG" gives
     * "JPG", "a.tar.gz" gives "gz". A name without extension gives "" (never null, callers call
     * toLowerCase on it); null gives "".
     */
    public static String getExtension(String filename) {
        if (filename == null) {
            return "";
        }
        int lastSeparator = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
        int extensionPos = filename.lastIndexOf('.');
        if (extensionPos <= lastSeparator) {
            return "";
        }
        return filename.substring(extensionPos + 1);
    }
}
