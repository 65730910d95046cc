/*
 * Accepts files whose names end in .king in any letter case, such as "A.KING".
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

public final class GridKingFileFilter implements FileFilter {

   @Override
   public final boolean accept( File pathname ) {
      return pathname.getName().toLowerCase().endsWith( ".king" );
   }
}
