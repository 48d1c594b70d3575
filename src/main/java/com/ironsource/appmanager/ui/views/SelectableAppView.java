package com.ironsource.appmanager.ui.views;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.callbacks.OobeActionListener;
import com.ironsource.appmanager.callbacks.OobeViewCallback;

public class SelectableAppView extends FrameLayout implements OobeViewCallback {

    /**
     * Selection cards, laid out per card type, or summary cards.
     */
    public enum EViewMode {
        MODE_APP_SELECTION, MODE_SUMMARY
    }

    /**
     * Background alpha is 255 when selected and 225 when unselected. These apply only when
     * translucentBackground is enabled.
     */
    private static final int BACKGROUND_TRANSPARENCY_SELECTED = 255;
    private static final int BACKGROUND_TRANSPARENCY_UNSELECTED = 225;

    private TextView titleView;
    private View rootView;
    private Drawable background;

    AppCompatCheckBox checkBox;

    private boolean translucentBackground;
    boolean selected;
    Iterable<OobeViewCallback> listeners;
    ProductInfo appData;
    OobeActionListener selectionCallback;

    private int animationDuration;

    public SelectableAppView(final int layoutId, final Context context,
                             final Iterable<OobeViewCallback> callbackListeners,
                             final OobeActionListener selectionCallback) {
        // Chains to the attrs constructor, so the fields below are set afterwards. listeners must
        // be assigned before onViewReady iterates it.
        this(context, null);

        // listeners and selection callback
        listeners = callbackListeners;
        this.selectionCallback = selectionCallback;

        // animation attributes
        animationDuration = context.getResources().getInteger(R.integer.selectableAppView_animationDuration);

        // inflate layout
        final LayoutInflater inflater = ((LayoutInflater) getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE));
        // onViewReady must run before onComplete, because onComplete uses rootView found in
        // onViewReady.
        final View inflated = inflater.inflate(layoutId, this);
        onViewReady(inflated);
        onComplete();
    }

    public SelectableAppView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectableAppView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @return the data of the app bound to this view
     */
    public ProductInfo getAppData() {
        return appData;
    }

    @Override
    public void onComplete() {
        // initialize the translucent background feature and click listener
        // Mutated, so alpha changes stay on this card and not on others from the same layout.
        background = rootView.getBackground().mutate();
        final Resources resources = getResources();
        // When this resource flag is false, the background alpha is never changed.
        translucentBackground = resources.getBoolean(R.bool.selectableAppView_translucentBackgroundWhenNotSelected);

        // Whole-card clicks go to the selection callback. Checkbox clicks are wired separately in
        // onOobeResult.
        rootView.setOnClickListener(new SelectableAppClickListener(this));

        // after layout, expand the checkbox touch area and notify the listeners
        post(new SelectableAppInitRunnable(this));
    }

    @Override
    public void onViewReady(final View inflatedView) {
        // get all UI components
        rootView = findViewById(R.id.selectableApp_rootView);
        titleView = findViewById(R.id.selectableApp_titleTV);
        // The checkbox is looked up in the inflated view, the other views through this view.
        checkBox = inflatedView.findViewById(R.id.selectableApp_selectedCB);

        // update listeners
        for (final OobeViewCallback callback : listeners) {
            callback.onViewReady(inflatedView);
        }
    }

    @Override
    public void onOobeResult(final ProductInfo app, final boolean selected,
                             final boolean animate) {
        this.appData = app;
        this.selected = selected;

        // app title
        titleView.setText(app.getName());

        // check box
        checkBox.setChecked(selected);

        // get new background transparency value
        final int fromTransparency = selected ? BACKGROUND_TRANSPARENCY_UNSELECTED : BACKGROUND_TRANSPARENCY_SELECTED;
        final int toTransparency = selected ? BACKGROUND_TRANSPARENCY_SELECTED : BACKGROUND_TRANSPARENCY_UNSELECTED;

        // set up background: animated transition if animate is set to true
        if (!animate) {
            if (translucentBackground) {
                // Without animation, the alpha jumps straight to the target.
                background.setAlpha(toTransparency);
            }
        } else {
            if (translucentBackground) {
                final PropertyValuesHolder propertyAlpha = PropertyValuesHolder.ofInt("alpha", fromTransparency,
                        toTransparency);
                final ObjectAnimator backgroundAnimation = ObjectAnimator.ofPropertyValuesHolder(background,
                        propertyAlpha);
                backgroundAnimation.setDuration(animationDuration);
                backgroundAnimation.start();
            }
        }

        // toggle the selection when the checkbox is clicked
        checkBox.setOnClickListener(new SelectionToggleListener(this, app));

        // inform callback listeners the app has been selected / deselected
        for (final OobeViewCallback callback : listeners) {
            // Callbacks receive the same values after this view has updated itself.
            callback.onOobeResult(app, selected, animate);
        }
    }

}
