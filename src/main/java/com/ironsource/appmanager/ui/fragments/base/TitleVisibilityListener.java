/*
 * Implemented by a parent fragment to hear each flip of a feed page's title state.
 */
package com.ironsource.appmanager.ui.fragments.base;

/**
 * Told by a feed page when its own title scrolls in or out of view.
 */
public interface TitleVisibilityListener {
    void onTitleVisibilityChanged(boolean visible);
}
