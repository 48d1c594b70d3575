/*
 * Shows a horizontal row of dots marking the current page. setNumPages builds one ImageView per
 * page, each with a right margin read from resources, and keeps them in a list. setCurrentPage
 * then fills the dot at the given index and shows every other dot empty, so it must be called
 * after setNumPages.
 */
package com.ironsource.appmanager.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ironsource.appcloud.oobe.remix.R;

import java.util.ArrayList;
import java.util.List;

public class PageIndicatorView extends LinearLayout {
    /**
     * Right margin given to each dot. It stays 0 in the layout editor preview.
     */
    private int dotMargin;

    private List<ImageView> dots;

    public PageIndicatorView(final Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public PageIndicatorView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public PageIndicatorView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    /**
     * Replaces the dots and the dots list with one dot per page. setCurrentPage needs this call
     * first, since dots is null before it.
     */
    public void setNumPages(final int numPages) {
        // Clearing first means a repeated call replaces the old dots instead of adding to them.
        // Calling with 3 and then 5 leaves 5 dots.
        removeAllViews();
        this.dots = new ArrayList<>();
        for (int i = 0; i < numPages; ++i) {
            // add a dot
            final ImageView dot = new ImageView(getContext());
            dots.add(dot);
            final LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the right margin is set, so the last dot also carries a trailing gap.
            lp.rightMargin = this.dotMargin;
            dot.setLayoutParams(lp);

            addView(dot);
        }
    }

    public void setCurrentPage(final int currentPage) {
        for (int i = 0; i < dots.size(); ++i) {
            final ImageView dot = dots.get(i);
            // An index outside the range, such as -1 or numPages, matches no dot, so all dots show
            // empty.
            final boolean isCurrent = i == currentPage;
            if (isCurrent) {
                dot.setImageResource(R.drawable.page_indicator_full);
            } else {
                dot.setImageResource(R.drawable.page_indicator_empty);
            }
        }
    }

    private void readAttributes(final AttributeSet attrs, final int defStyle) {
        // Load the dot margin
        if (!isInEditMode()) {
            final Resources res = getContext().getResources();
            this.dotMargin = (int) res.getDimension(R.dimen.spacing_tiny);
        }
    }
}
