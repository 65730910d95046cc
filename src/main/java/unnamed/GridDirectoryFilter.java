/*
 * Accepts only directories, so GridBookAdapter.collectFiles can find the subdirectories to recurse
 * into.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

public final class GridDirectoryFilter implements FileFilter {

   @Override
   public final boolean accept( File pathname ) {
      return pathname.isDirectory();
   }
}
