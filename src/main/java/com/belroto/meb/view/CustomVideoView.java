/*
 * VideoView that forwards playback changes to an optional PageDelayer: pause calls its restart and
 * start calls its advance, each after the VideoView call itself has run.
 */
package com.belroto.meb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import unnamed.PageDelayer;

public class CustomVideoView extends VideoView {

	private PageDelayer playPauseListener;

	public CustomVideoView(Context context) {
		super(context);
	}

	public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Passing null turns the notifications off, since pause and start check for it.
	 */
	public void setPlayPauseListener(PageDelayer listener) {
		playPauseListener = listener;
	}

	@Override
	public void pause() {
		super.pause();
		if (playPauseListener != null)
			playPauseListener.restart();
	}

	@Override
	public void start() {
		super.start();
		if (playPauseListener != null)
			playPauseListener.advance();
	}
}
