package unnamed;

import com.artifex.mupdf.PageView;

/**
 * Pairs a PageView with a delay mode fixed at construction; both methods ask that page to show its
 * media controller.
 */
public class PageDelayer {
  public final PageView pageView;
  /**
   * Final, so a delayer's mode cannot change after construction.
   */
  public final boolean immediate;

  public PageDelayer(PageView view, boolean immediate) {
    this.pageView = view;
    this.immediate = immediate;
  }

  /**
   * Both methods pass the same delay to showMediaController: 0 when immediate, otherwise 5000.
   */
  public void advance() {
    if (this.immediate) {
      this.pageView.showMediaController(0);
      return;
    }
    this.pageView.showMediaController(5000);
  }

  public void restart() {
    if (this.immediate) {
      this.pageView.showMediaController(0);
      return;
    }
    this.pageView.showMediaController(5000);
  }
}
