/*
 * File filter that accepts only names ending in .mpub, in any letter case.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

public final class MpubFileFilter implements FileFilter {
    public final boolean accept(File file) 
    {
        return file.getName().toLowerCase().endsWith(".mpub");
    }
}
