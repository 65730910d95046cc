/*
 * Accepts only directories, letting collectFiles find the subdirectories to recurse into.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

public final class DirectoryFilter2 implements FileFilter {

   @Override
   public final boolean accept( File pathname ) {
      return pathname.isDirectory();
   }
}
