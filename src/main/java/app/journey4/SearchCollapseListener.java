/*
 * On each animation frame, copies the animated Float into searchLayout's alpha and sets the layout
 * GONE once the value is exactly 0. The animator must therefore end at 0f for the panel to hide.
 */
package app.journey4;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Fades the search panel out; once transparent it is hidden, and opening a search shows it again.
 */
public final class SearchCollapseListener implements ValueAnimator.AnimatorUpdateListener {
  public final AddJourneyFragment fragment;

  public SearchCollapseListener(AddJourneyFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    float alpha = (Float) animation.getAnimatedValue();
    fragment.searchLayout.setAlpha(alpha);
    if (alpha == 0f)
      fragment.searchLayout.setVisibility(View.GONE);
  }
}
