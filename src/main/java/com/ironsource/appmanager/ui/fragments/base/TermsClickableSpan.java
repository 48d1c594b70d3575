/*
 * Makes part of a text clickable. Tapping it opens the terms screen through the fragment the span
 * was built with.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.text.style.ClickableSpan;
import android.view.View;

class TermsClickableSpan extends ClickableSpan {
    final BaseIntroFragment fragment;

    TermsClickableSpan(final BaseIntroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        fragment.openTermsScreen();
    }
}
