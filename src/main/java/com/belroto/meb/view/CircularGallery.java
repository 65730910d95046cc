/*
 * Shows an array of resource strings in a Gallery through an ImageGalleryAdapter2 built by
 * initGallery, which must run before getOffsetPosition or getItems because both read the adapter
 * it creates. On setup the selection goes to the focused child's position when there is one,
 * otherwise to a position deep inside the int range so the list can be scrolled far in either
 * direction.
 */
package com.belroto.meb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

import unnamed.ImageGalleryAdapter2;

public class CircularGallery extends Gallery {

	private  ImageGalleryAdapter2 adapter;
	private  String[] resources;


	public CircularGallery(Context context)
	{
		super(context);
	}

	public CircularGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public CircularGallery(Context context, AttributeSet attrs, String[] theResources)
	{
		super(context, attrs);
		resources = theResources;
	}
	
	public CircularGallery(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public CircularGallery(Context context, AttributeSet attrs, int defStyle, String[] theResources)
	{
		super(context, attrs, defStyle);
		resources = theResources;
	}

	public final int getOffsetPosition( int theWidth)
	{
		// (resources.length / 2) * 2 rounds the count down to even: with 5 resources this adds 4 *
		// 50 = 200 to the adapter's total width, then subtracts 10.
		return (adapter.computeTotalWidth(theWidth) + (resources.length / 2) * 2 * 50) - 10;
	}
	
	public final void initGallery(Context context, String[] theResource)
	{
		resources = theResource;

		adapter = new ImageGalleryAdapter2(this, context, resources, this);
		setAdapter(adapter);

		// start in the middle of the virtual list so it can be scrolled both ways
		int pos = Integer.MAX_VALUE / resources.length / 2 * resources.length;
		
		// An existing focused child keeps its position; otherwise pos is used, which is a multiple
		// of resources.length (3 resources give 1073741823), and an empty array already fails in
		// that division with ArithmeticException.
		if (getFocusedChild() != null) {
			
			setSelection(getPositionForView(getFocusedChild()));
			
		} else {
			setSelection(pos);
		}
	}

	public final String[] getItems() {
		
		return adapter.getImagePaths();
	}

	/**
	 * Only replaces the field; the adapter made by initGallery keeps the array reference it was
	 * given.
	 */
	public void setResource(String[] theResource) {
		resources = theResource;
	}
}
