// Stand-in for the MuPDF viewer library's sample reader com.artifex.mupdf.MuPDFActivity (no registry
// serves it): the accessors and actions its listeners in unnamed/ call (MuPDFReaderView, SearchTask,
// SeekBarListener, SearchTextWatcher3, PageKeyListener, ...).
// The app reads with ASKMuPDFActivity and starts no MuPDFActivity, so nothing here fills the views.
package com.artifex.mupdf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import unnamed.ActivityCancelListener2;
import unnamed.HideBarAnimationListener;
import unnamed.HideBarsAnimationListener;
import unnamed.LinkMode;
import unnamed.SearchTask;
import unnamed.ShowBarAnimationListener;
import unnamed.ShowBarsAnimationListener;

public class MuPDFActivity extends Activity {
	/**
	 * No onCreate sets core in this stub, so core is always null. showButtons, updatePageNumView
	 * and search therefore return at once, and hideButtons returns because buttonsVisible stays
	 * false. MuPDF's own activity opens the document in onCreate and builds these views there.
	 */
	private MuPDFCore core;
	private ReaderView docView;
	private LinkMode linkMode = LinkMode.DEFAULT;
	private boolean buttonsVisible;
	private TextView pageNumberView;
	private SeekBar pageSlider;
	private ImageButton searchBack;
	private ImageButton searchFwd;
	private EditText searchText;
	private View topBar;
	private AlertDialog.Builder alertBuilder;
	private final Handler handler = new Handler();
	private SearchTask searchTask;

	public static MuPDFCore getCore(MuPDFActivity act) {
		return act.core;
	}

	public static LinkMode getLinkMode(MuPDFActivity act) {
		return act.linkMode;
	}

	public static ReaderView getDocView(MuPDFActivity act) {
		return act.docView;
	}

	public static boolean areButtonsVisible(MuPDFActivity act) {
		return act.buttonsVisible;
	}

	public static TextView getPageNumberView(MuPDFActivity act) {
		return act.pageNumberView;
	}

	public static SeekBar getPageSlider(MuPDFActivity act) {
		return act.pageSlider;
	}

	public static ImageButton getSearchBack(MuPDFActivity act) {
		return act.searchBack;
	}

	public static ImageButton getSearchFwd(MuPDFActivity act) {
		return act.searchFwd;
	}

	public static EditText getSearchText(MuPDFActivity act) {
		return act.searchText;
	}

	public static View getTopBar(MuPDFActivity act) {
		return act.topBar;
	}

	public static AlertDialog.Builder getAlertBuilder(MuPDFActivity act) {
		return act.alertBuilder;
	}

	public static Handler getHandler(MuPDFActivity act) {
		return act.handler;
	}

	/** Shows the top bar and the page slider. */
	public void showButtons() {
		if (core == null || buttonsVisible) return;
		buttonsVisible = true;
		updatePageNumView(docView.getDisplayedViewIndex());
		Animation top = new TranslateAnimation(0, 0, -topBar.getHeight(), 0);
		top.setDuration(200);
		top.setAnimationListener(new ShowBarAnimationListener(this));
		topBar.startAnimation(top);
		Animation bottom = new TranslateAnimation(0, 0, pageSlider.getHeight(), 0);
		bottom.setDuration(200);
		bottom.setAnimationListener(new ShowBarsAnimationListener(this));
		pageSlider.startAnimation(bottom);
	}

	/** Hides the top bar and the page slider. */
	public void hideButtons() {
		if (!buttonsVisible) return;
		buttonsVisible = false;
		Animation top = new TranslateAnimation(0, 0, 0, -topBar.getHeight());
		top.setDuration(200);
		top.setAnimationListener(new HideBarAnimationListener(this));
		topBar.startAnimation(top);
		Animation bottom = new TranslateAnimation(0, 0, 0, pageSlider.getHeight());
		bottom.setDuration(200);
		bottom.setAnimationListener(new HideBarsAnimationListener(this));
		pageSlider.startAnimation(bottom);
	}

	/** Shows the number of page index (from 0) in the page label. */
	public void updatePageNumView(int index) {
		if (core == null) return;
		pageNumberView.setText(String.format("%d/%d", index + 1, core.countPages()));
	}

	/** Searches from the page shown in direction (+1 or -1). */
	public void search(int direction) {
		if (core == null) return;
		killSearch();
		ProgressDialogX progressDialog = new ProgressDialogX(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setOnCancelListener(new ActivityCancelListener2(this));
		progressDialog.setMax(core.countPages());
		searchTask = new SearchTask(this, progressDialog);
		searchTask.execute(new Integer[] {direction});
	}

	/** Stops a running search. */
	public void killSearch() {
		if (searchTask != null) {
			searchTask.cancel(true);
			searchTask = null;
		}
	}
}
