package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts only files whose name ends with .meb, ignoring case.
 */
public final class BookPackFilter implements FileFilter {
    public final boolean accept(File file)
    {
        // Directories with such a name are accepted as well.
        return file.getName().toLowerCase().endsWith(".meb");
    }
}
