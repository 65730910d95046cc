/*
 * Accepts file names ending in .meb, .pdf, .xps or .cbz in any letter case, so "Book.PDF" passes
 * and "notes.txt" does not.
 */
package unnamed;

import com.artifex.mupdf.ChoosePDFActivity;

import java.io.File;
import java.io.FilenameFilter;

public final class DocumentFilter implements FilenameFilter
{
    /**
     * The activity argument is ignored, and the filter holds no state.
     */
    public DocumentFilter(ChoosePDFActivity choosePDFActivity)
    {}


    @Override
    public final boolean accept(File dir, String name)
    {
        if (name.toLowerCase().endsWith(".meb")) return true;
        else if (name.toLowerCase().endsWith(".pdf")) return true;
        else if (name.toLowerCase().endsWith(".xps")) return true;
        else if (name.toLowerCase().endsWith(".cbz")) return true;

        return false;
    }
}
