/*
 * Refers to a project file by path and is Serializable so it can be stored with data. A new
 * reference has the path "".
 */
package files;

import java.io.Serializable;

/**
 * A reference to a file of the project by its path; the path of a new reference is "".
 */
public class FileAsset implements Serializable {
    /**
     * The default is "" rather than null, so getFilePath never returns null unless null was passed
     * in.
     */
    private String filePath = "";

    public FileAsset() {
    }

    public FileAsset(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
