package com.mathworks.bde.components;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Matching is exact against the lowercased file extension, so configured extensions must be
 * lowercase and given without the dot.
 */
public class FileChooserFilter extends FileFilter {

    private String[] extension;
    private String description = "";

    /**
     * Constructor for extension filter
     * @param extension
     */
    public FileChooserFilter(String extension, String description) {
        this.extension = new String[1];
        this.extension[0] = extension;
        this.description = description;
    }

    /**
     * Constructor for extension filter
     * @param extension
     */
    public FileChooserFilter(String[] extension, String description) {
        this.extension = extension; // Not copied; the array is used as given.
        this.description = description;
    }

    /**
     *
     * @param f the <code>File</code> to be tested
     * @return <code>true</code> if the file is to be accepted, otherwise  <code>false</code>
     */
    public boolean accept(File f) {
        // Directories are always accepted so the chooser can navigate through them.
        if (f.isDirectory())
            return true;
        String type = getExtensionOfFile(f);
        if (type == null)
            return false;
        for (int i = 0; i < extension.length; i++)
            if (extension[i].equals(type))
                return true;
        return false;
    }

    /**
     *
     * @param f The file that we want to get the extension from
     * @return The extension of the file.
     */
    private String getExtensionOfFile(File f) {
        String type = null;
        String s = f.getName();
        // i>0 rejects names such as ".profile", and the upper bound rejects a trailing dot. For
        // example, "Model.SBPROJ" yields "sbproj".
        int i = s.lastIndexOf('.');
        if (i>0 & i<s.length()-1)
            type = s.substring(i+1).toLowerCase();
        return type;
    }

    /**
     * Returns the description.
     * @return the description.
     */
    public String getDescription() {
        return description;
    }

}
