/*
 * Gives every fragment the same view setup. onCreateView inflates the subclass's layout and passes
 * the root to two optional hooks, findViews and then bindViews, before returning it. Subclasses
 * override the hooks and call super to look up and fill their views.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: inflates the layout of {@link #getLayoutId()} and hands the root
 * to {@link #findViews(View)} and {@link #bindViews(View)} before onViewCreated.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * @return the layout resource inflated as this fragment's view.
     */
    protected abstract int getLayoutId();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View root = inflater.inflate(getLayoutId(), container, false);
        findViews(root);
        bindViews(root);
        return root;
    }

    /**
     * Looks up the views of the inflated layout.
     */
    protected void findViews(final View root) {
    }

    /**
     * Binds the inflated layout's views.
     */
    protected void bindViews(final View root) {
    }
}
