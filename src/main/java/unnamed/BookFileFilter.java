package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the single file of an e-pub book: names ending in .mpub, with any letter case.
 */
public final class BookFileFilter implements FileFilter {

   @Override
   public final boolean accept( File pathname ) {
      return pathname.getName().toLowerCase().endsWith( ".mpub" );
   }
}
