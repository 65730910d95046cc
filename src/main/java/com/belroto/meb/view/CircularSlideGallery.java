/*
 * Gallery subclass that holds auto-scroll settings: a flag, a slide width, a delay and a
 * SlidingRunnable bound to this view, with a Handler to post it on. Every constructor stores the
 * context; the two that take an ArrayList also store it as items, which the others leave null. On
 * finalization any pending post of the slide runnable is removed from the handler.
 */
package com.belroto.meb.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Gallery;

import com.belroto.meb.GlobalVariables;

import java.util.ArrayList;

import unnamed.SlidingRunnable;

public class CircularSlideGallery extends Gallery {
	public boolean autoScroll = false;
	/**
	 * new Handler() binds to the Looper of the thread that constructs the view, so construction
	 * must happen on a thread with a Looper, normally the UI thread.
	 */
	private Handler handler = new Handler();
	private int delay = 3000;
	public int slideWidth = 728;
	/**
	 * The runnable is created with a reference to this view during field initialization, before
	 * any constructor body runs.
	 */
	private final Runnable slideRunnable = new SlidingRunnable(this);
	public Context context;
	protected ArrayList items;

	public CircularSlideGallery(Context context) {
		super(context);
		this.context = context;
		new StringBuilder(String.valueOf(hashCode())).append(">>>>>>>>>>>>>>> Constructor Gallery Called.").toString();
		GlobalVariables.noOpB();
	}
	
	public CircularSlideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		new StringBuilder(String.valueOf(hashCode())).append(">>>>>>>>>>>>>>> Constructor Gallery Called.").toString();
		GlobalVariables.noOpB();
	}
	
	public CircularSlideGallery(Context context, AttributeSet attrs,
			ArrayList theItems) {
		super(context, attrs);
		this.context = context;
		items = theItems;
		
		new StringBuilder(String.valueOf(hashCode())).append(">>>>>>>>>>>>>>> Constructor Gallery Called.").toString();
		GlobalVariables.noOpB();
	
	}


	public CircularSlideGallery(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		new StringBuilder(String.valueOf(hashCode())).append(">>>>>>>>>>>>>>> Constructor Gallery Called.").toString();
		GlobalVariables.noOpB();
	}
	
	public CircularSlideGallery(Context context, AttributeSet attrs,
			int defStyle, ArrayList theItems) {
		super(context, attrs, defStyle);
		this.context = context;
		items = theItems;
		new StringBuilder(String.valueOf(hashCode())).append(">>>>>>>>>>>>>>> Constructor Gallery Called.").toString();
		GlobalVariables.noOpB();
	}

	@Override
	protected void finalize() throws Throwable
	{
		// Drops every still-queued post of slideRunnable on this handler before the superclass
		// finalizer runs.
		handler.removeCallbacks(slideRunnable);
		
		new StringBuilder(String.valueOf(hashCode())).append(">>>>>>>>>>>>>>>>>> Finalize Gallery").toString();
		GlobalVariables.noOpB();
		
		super.finalize();
	}

	public void setDelay(int theDelay)
	{
		// Only stores the value in delay, which starts at 3000.
		delay = theDelay;
	}

}
