/*
 * Builds the full path by putting AppPaths.PROJECT before the project path and opens it through
 * FileLoader. The checked IOException becomes an unchecked one, so scripts need no throws clause.
 */
package JAVARuntime;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import files.FileLoader;
import files.FileAsset;
import paths.AppPaths;

/**
 * A file of the compiled project, by its path in the project (such as "Texts/intro.txt").
 */
@ClassCategory(cat = "Files")
public class ProjectFile extends FileAsset {
    @MethodArgs("path")
    public ProjectFile(String path) {
        super(path);
    }

    /**
     * The file's content, opened from the compiled project; the caller closes it. A file that
     * can't be opened throws UncheckedIOException.
     */
    public InputStream getInputStream() {
        try {
            // The two strings are joined as they are, with no separator added between them.
            return FileLoader.openStream(AppPaths.PROJECT + getFilePath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
