/*
 * Works on AppInfoDialogFragment's summaryView, descriptionView and readMoreView. When the summary
 * overflows, the full description goes into descriptionView and readMoreView gets a
 * ReadMoreClickListener.
 */
package com.ironsource.appmanager.ui.fragments;

import android.text.Layout;
import android.text.Spanned;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Once the collapsed description is laid out, offers "read more" when its text does not fit.
 */
class DescriptionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final AppInfoDialogFragment fragment;
  final Spanned description;

  DescriptionLayoutListener(AppInfoDialogFragment fragment, Spanned description) {
    this.fragment = fragment;
    this.description = description;
  }

  @Override
  public void onGlobalLayout() {
    Layout layout = fragment.summaryView.getLayout();
    // getLayout is null before the text's first layout. The listener then stays registered and
    // tries again on the next layout pass.
    if (layout == null) {
      return;
    }
    fragment.summaryView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

    int lineCount = layout.getLineCount();
    // For example, with maxLines 3, either 5 laid-out lines or 3 lines whose last one is
    // ellipsized counts as truncated.
    boolean truncated = lineCount > fragment.summaryView.getMaxLines()
        || (lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0);
    if (truncated) {
      fragment.descriptionView.setText(description);
      AppInfoDialogFragment.updateReadMoreTextOf(fragment, false);
      fragment.readMoreView.setVisibility(View.VISIBLE);
      fragment.readMoreView.setOnClickListener(new ReadMoreClickListener(fragment));
    } else {
      fragment.readMoreView.setVisibility(View.GONE);
    }
  }
}
