package com.belroto.tmb;

/**
 * Each int[] lists the attributes that obtainStyledAttributes is asked for. The matching
 * _android_* constant is the position in that array at which the result can be read.
 */
public final class R$styleable {
    /**
     * Index 0 is right only because CompoundButton holds a single attribute. Inserting another
     * attribute ahead of android.R.attr.button would shift this index.
     */
    public static final int CompoundButton_android_button = 0;
    public static final int HelloGallery_android_galleryItemBackground = 0;
    /**
     * The arrays are public and not wrapped. Writing to an element changes what every later
     * obtainStyledAttributes call using this array requests.
     */
    public static final int[] CompoundButton={android.R.attr.button};
    public static final int[] HelloGallery={android.R.attr.galleryItemBackground};
}
