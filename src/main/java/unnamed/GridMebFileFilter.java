/*
 * Accepts files whose names end in .meb in any letter case, such as "P1.MEB".
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

public final class GridMebFileFilter implements FileFilter {

   @Override
   public final boolean accept( File pathname ) {
      return pathname.getName().toLowerCase().endsWith( ".meb" );
   }
}
