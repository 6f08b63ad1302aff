package JAVARuntime;

import files.TextFiles;

import java.io.IOException;

/**
 * Provides methods for loading from and saving to files.
 */
@ClassCategory(cat = "Files")
public final class FileLoader
{
    /**
     * Prevents instantiation.
     */
    private FileLoader()
    {
    }
    
    /**
     * Exports a piece of text to a system's file.
     * 
     * @param text the text to save
     * @param file the file to save to
     * @throws IOException a file system error occurs
     */
    public static @MethodArgs({ "text", "file" }) void exportTextToFile(String text, java.io.File file) throws IOException
    {
        TextFiles.write(text, file);
    }
    
    /**
     * Exports a piece of text to a file path.
     * 
     * @param text the text to save
     * @param path the path to save the text to
     * @throws IOException a file system error occurs
     */
    public static @MethodArgs({ "text", "file" }) void exportTextToFile(String text, String path) throws IOException
    {
        // The path is wrapped in a File, so a relative path resolves against the process working
        // directory.
        TextFiles.write(text, new java.io.File(path));
    }
    
    /**
     * Reads a text file from a project file.
     * 
     * @param file the file where the text is stored
     * @return the text loaded from the file
     */
    public static @MethodArgs("file") String loadTextFromFile(ProjectFile file)
    {
        // Unlike the File overload, this one declares no IOException. Failures depend on how the
        // stream is opened and read.
        return TextFiles.readStream(file.getInputStream());
    }
    
    /**
     * Reads a text file.
     * 
     * @param file the file where the text is stored
     * @return the text loaded from the file
     * @throws IOException a file system error occurs
     */
    public static @MethodArgs("file") String loadTextFromFile(java.io.File file) throws IOException
    {
        // Errors from reading reach the caller as IOException.
        return TextFiles.readFile(file);
    }
}
