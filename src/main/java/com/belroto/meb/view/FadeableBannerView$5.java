package com.belroto.meb.view;

import android.view.View;

/**
 * Click listener that passes a tap on the banner to doAction.
 */
class FadeableBannerView$5 implements View.OnClickListener {
  private FadeableBannerView banner;

  FadeableBannerView$5(FadeableBannerView paramFadeableBannerView) {
    this.banner = paramFadeableBannerView;
  }

  @Override
  public void onClick(View v) {
    this.banner.doAction();
  }
}
