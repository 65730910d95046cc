package com.belroto.share;

public final class R$styleable {
    /**
     * A styleable is an array of attribute IDs. Each index constant gives the position of one
     * attribute in the obtained TypedArray.
     */
    public static final int[] HelloGallery=new int[]{16842828};
    /**
     * Index 0 matches the single element of HelloGallery. If attributes are added to the array,
     * these indices must stay aligned with the array order.
     */
    public static final int HelloGallery_android_galleryItemBackground=0;
    public static final int[] CompoundButton=new int[]{16843015};
    /**
     * Index 0 reads the only attribute in CompoundButton. Reading any other index from its
     * TypedArray would be out of range.
     */
    public static final int CompoundButton_android_button=0;
}
