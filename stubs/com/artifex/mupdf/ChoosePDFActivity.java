// Stand-in for the MuPDF viewer library's sample file picker com.artifex.mupdf.ChoosePDFActivity (no
// registry serves it). The app only names the type (unnamed.DocumentFilter); nothing starts it.
package com.artifex.mupdf;

import android.app.ListActivity;

public class ChoosePDFActivity extends ListActivity {
}
