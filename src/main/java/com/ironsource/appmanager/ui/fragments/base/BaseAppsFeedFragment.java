/*
 * Builds a grid RecyclerView of app cards for one feed page. Subclasses supply the apps, header
 * view, card mode, title view and RecyclerView id, and onViewCreated wires them into a
 * SummaryAdapter and a GridLayoutManager that share one column count. Vertical scrolling rechecks
 * whether the adapter's header overlaps the page title, and flips of that state go to an optional
 * parent TitleVisibilityListener. The page listens to the flow state between onViewCreated and
 * onDestroyView, and it saves the title state and the scroll-reported flag across recreation.
 * Visible apps are collected from the grid and reported on a new thread.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.adapters.SummaryAdapter;
import com.ironsource.appmanager.labels.Labeled;
import com.ironsource.appmanager.device.TouchAreaUtils;
import com.ironsource.appmanager.callbacks.PostOobeFlowHolder;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.postoobe.FeedListener;
import com.ironsource.appmanager.postoobe.FeedOfferState;
import com.ironsource.appmanager.ui.CardFactory;
import com.ironsource.appmanager.ui.views.SelectableAppView.EViewMode;

import java.util.List;

/**
 * Base for fragments that display a grid feed of selectable apps, with a header layout,
 * a title visibility state and scroll handling.
 */
public abstract class BaseAppsFeedFragment extends BaseFragment implements Labeled, FeedListener {
    /**
     * Bundle keys for state that must survive recreation. They are written in onSaveInstanceState
     * and read back in onViewStateRestored.
     */
    private static final String SAVED_STATE_TITLE_IS_VISIBLE      = "com.ironsource.appmanager.SAVED_STATE_TITLE_IS_VISIBLE";
    private static final String SAVED_STATE_SCROLL_HAS_BEEN_REPORTED = "com.ironsource.appmanager.SAVED_STATE_SCROLL_HAS_BEEN_REPORTED";
    /**
     * Extra under which onActivityResult reads the returned ProductInfo.
     */
    private static final String EXTRA_APP_DATA = "com.ironsource.appmanager.EXTRA_APP_DATA";
    /**
     * Only results that carry this request code and RESULT_OK refresh an app in the adapter.
     */
    private static final int REQUEST_CODE_APP_RESULT = 1000;
    /**
     * An item counts as visible once at least half of it (0.5 = 50%) is on screen.
     */
    private static final float VISIBLE_ITEM_MINIMUM_VISIBILITY = 0.5f;

    /**
     * Assigned in findViews, which BaseFragment calls from onCreateView, so it already exists when
     * onViewCreated configures it.
     */
    public RecyclerView recyclerView;
    /**
     * Flow state taken from the host activity in onViewCreated. Subclasses read apps from it, and
     * VisibleAppsReporter sends impressions through it.
     */
    protected FeedOfferState oobeData;
    /**
     * Built in onViewCreated with spanCount columns; reportVisibleApps passes it to TouchAreaUtils
     * to find the visible items.
     */
    protected GridLayoutManager layoutManager;

    /**
     * Null until onViewCreated creates it, which is why reportVisibleApps checks it first.
     */
    protected SummaryAdapter adapter;
    /**
     * Both are cached by isHeaderOverlapping after the first successful lookup and stay null until
     * then.
     */
    private View headerLayout, titleView;

    /**
     * Package-private because FeedScrollListener sets it. It is saved with the fragment state, so
     * the "user scrolled" event is not sent again after recreation.
     */
    boolean scrollReported;
    /**
     * Column count from AppListUtils, used by the adapter, the grid layout and the recycled view
     * pool alike.
     */
    protected int spanCount;

    /**
     * Null when the parent fragment is missing or does not implement TitleVisibilityListener.
     */
    private TitleVisibilityListener parentListener;
    /**
     * Starts true and keeps that value when there is no saved state to restore.
     */
    private boolean titleVisible = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_apps_feed;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host activity must implement PostOobeFlowHolder, or this cast throws
        // ClassCastException.
        oobeData = ((PostOobeFlowHolder) getActivity()).getFlow();

        // Computed first because the adapter and the layout manager both take it. All three must
        // agree on the column count.
        spanCount = AppListUtils.getColumnCount(this);

        // inflate adapter with all apps to be displayed, add a header layout
        adapter = new SummaryAdapter(this, getApps(), oobeData, getViewMode(), getHeaderLayout(), spanCount);

        // Add a spacing decoration between grid items
        int spacing = getResources().getDimensionPixelSize(R.dimen.spacing_small_half);
        // getDimensionPixelSize turns the dimension into whole pixels for the decoration.
        recyclerView.addItemDecoration(new FeedSpacingDecoration(this, spacing));

        // grid layout with the calculated column count
        layoutManager = new GridLayoutManager(getActivity(), spanCount);
        // FeedSpanSizeLookup reads the adapter field, so the adapter must be assigned before the
        // grid lays out items.
        layoutManager.setSpanSizeLookup(new FeedSpanSizeLookup(this));

        // configure the recycled view pool for the column count
        CardFactory.configureRecycledPool(recyclerView, spanCount);

        //improve performance (less reflows when content changes)
        recyclerView.setHasFixedSize(true);

        // The adapter and the layout manager are both set before the scroll listener is added, so
        // the first scroll callback finds a complete grid.
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // A parent fragment is an optional listener. When it is null, title changes are still
        // tracked but never reported.
        parentListener = getParentFragment() instanceof TitleVisibilityListener ? (TitleVisibilityListener)getParentFragment() : null;
        // Added after parentListener is set, so a title change caused by the first scroll can
        // already be reported.
        recyclerView.addOnScrollListener(new FeedScrollListener(this));
        // Paired with removeListener in onDestroyView. From here on, selection and feed changes in
        // the flow reach this page.
        oobeData.addListener(this);
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view is torn down, so the flow stops calling into this page's
        // adapter.
        oobeData.removeListener(this);
        super.onDestroyView();
    }

    /**
     * A page in the background redraws the card of an app whose selection changed on another page.
     */
    @Override
    public void onItemSelectionChanged(final ProductInfo item, final boolean isSelected) {
        // The page on screen keeps its card as it is, and only pages out of view redraw the app
        // whose selection changed.
        if (!getUserVisibleHint()) {
            adapter.refreshApp(item);
        }
    }

    @Override
    public void onFeedChanged() {
        // noop
    }

    @Override
    protected void findViews(final View view) {
        super.findViews(view);

        // The id comes from the subclass. Subclasses that override findViews call super first, so
        // recyclerView is set before they look up their own views.
        recyclerView = view.findViewById(getRecyclerViewId());
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Written together with the title state, so neither the title state nor the one-time
        // scroll report resets when the fragment is recreated.
        outState.putBoolean(SAVED_STATE_TITLE_IS_VISIBLE, titleVisible);
        outState.putBoolean(SAVED_STATE_SCROLL_HAS_BEEN_REPORTED, scrollReported);
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Null on first creation, so the field defaults stay (titleVisible true, scrollReported
        // false).
        if (savedInstanceState != null) {
            titleVisible = savedInstanceState.getBoolean(SAVED_STATE_TITLE_IS_VISIBLE);
            scrollReported = savedInstanceState.getBoolean(SAVED_STATE_SCROLL_HAS_BEEN_REPORTED);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match. RESULT_CANCELED or any other
        // request code leaves the adapter unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_APP_RESULT) {
                // The result Intent is expected to carry the updated app under EXTRA_APP_DATA.
                final ProductInfo app = (ProductInfo) data.getSerializableExtra(EXTRA_APP_DATA);
                adapter.refreshApp(app);
            }
        }
    }

    /**
     * @param app the data for the app which was selected / deselected
     * @param isSelected true if app was selected, false otherwise
     */
    public abstract void onAppSelected(final ProductInfo app, final boolean isSelected);

    /**
     * SummaryFragment implements this by reloading its list from the flow state.
     */
    public abstract void refreshFeed();

    /**
     * @return the view which has the active title for the feed, for use of determining when the header layout is
     * overlapping the active title.
     */
    protected abstract View getTitleView();

    /**
     * @return the view passed to the feed adapter as its header.
     */
    protected abstract View getHeaderLayout();

    /**
     * @return a list of apps to be displayed on the feed.
     */
    protected abstract List<ProductInfo> getApps();

    /**
     * @return the desired {@link com.ironsource.appmanager.ui.views.SelectableAppView.EViewMode}
     * for the app {@link android.view.View}s used by the inherited fragment.
     */
    protected abstract EViewMode getViewMode();

    /**
     * @return the ID of the {@link android.support.v7.widget.RecyclerView} used by the inherited fragment.
     */
    protected abstract int getRecyclerViewId();

    /**
     * Holds the last value set by updateTitleVisibility, which equals the header overlap result;
     * before any change, or without saved state, it is true.
     */
    public boolean isTitleVisible() {
        return titleVisible;
    }

    /**
     * @return true if the header layout overlaps the active title view
     */
    private boolean isHeaderOverlapping() {
        // A hidden feed never counts as overlapping.
        if (!recyclerView.isShown()) {
            return false;
        }

        // Both views are looked up lazily and cached after the first success. Until both exist,
        // the result is false.
        if (headerLayout == null) {
            // findViewById searches only the views currently under the RecyclerView, so this stays
            // null, and the method returns false, until the header row is attached.
            headerLayout = recyclerView.findViewById(R.id.appsFeed_headerLayout);
            if (headerLayout == null) {
                return false;
            }
        }

        if (titleView == null) {
            // Subclass hook; it may return null, for example when the subclass's view is gone, and
            // the lookup is then retried on the next call.
            titleView = getTitleView();
            if (titleView == null) {
                return false;
            }
        }

        // isShown also checks the parent views, so a title inside a hidden container counts as not
        // visible.
        if (!titleView.isShown()) {
            //if title isn't visible, it can't clash with the headerLayout
            return false;
        }

        // Overlap means the header's visible height exceeds its height minus the title's height.
        // For example, with a 300px header and a 60px title, this is true once more than 240px of
        // the header is visible.
        return (TouchAreaUtils.getVisibleHeight(recyclerView, headerLayout) > headerLayout.getHeight() - titleView.getHeight());
    }

    /**
     * Updates the title visibility state from the header overlap and notifies
     * the parent listener when it changes.
     * @see #isHeaderOverlapping()
     */
    public void updateTitleVisibility() {
        // Example: titleVisible starts true, so a first call with no overlap sets it to false and
        // tells the parent false, and later calls without overlap do nothing.
        boolean headerOverlapping = isHeaderOverlapping();
        // The listener is notified only when the state flips, not on every scroll frame.
        if (headerOverlapping != titleVisible) {
            titleVisible = headerOverlapping;
            if (parentListener != null) {
                parentListener.onTitleVisibilityChanged(headerOverlapping);
            }
        }
    }

    /**
     * Reports the apps that are currently visible enough on the feed.
     */
    protected void reportVisibleApps() {
        // Logs the call before the adapter check, so every request shows in the log even when
        // nothing is reported.
        Logger.logCalled();
        // The adapter is created in onViewCreated, so it is null before then.
        if (adapter == null) {
            Logger.error("got null adapter");
            return;
        }

        // determine which items on the adapter are currently displayed
        final int[] visibleRange = new int[2];
        // Fills slot 0 with the first and slot 1 with the last position that is at least half
        // visible, or NO_POSITION when none is.
        TouchAreaUtils.findVisibleItemRange(recyclerView, layoutManager, VISIBLE_ITEM_MINIMUM_VISIBILITY, visibleRange);

        final int firstVisiblePosition = visibleRange[0];
        final int lastVisiblePosition = visibleRange[1];

        // NO_POSITION in either slot means no item reached the visibility threshold.
        if ((firstVisiblePosition == RecyclerView.NO_POSITION) || (lastVisiblePosition == RecyclerView.NO_POSITION)) {
            // no item is visible enough
            Logger.error("no items have been found visible enough");
            return;
        }

        // VisibleAppsReporter copies this list in its constructor, which runs here before the
        // thread starts, so later adapter changes do not alter the reported set.
        final List<ProductInfo> visibleApps = adapter.getAppsInRange(firstVisiblePosition,
                                                                        lastVisiblePosition);
        // Reporting runs on a new thread, one per call. The collected list is handed to it.
        new Thread(new VisibleAppsReporter(this, visibleApps)).start();
    }

    /**
     * a callback for feed scroll events
     * @param feedView the {@link RecyclerView} which was scrolled
     * @param dx amount of horizontal scroll
     * @param dy amount of vertical scroll
     */
    protected void onFeedScrolled(final RecyclerView feedView, final int dx, final int dy) {
        // Purely horizontal scrolls cannot change the title state.
        if (dy != 0) {
            // dy is the vertical change since the last callback, so scrolls in either direction
            // recheck the overlap.
            updateTitleVisibility();
        }
    }
}
