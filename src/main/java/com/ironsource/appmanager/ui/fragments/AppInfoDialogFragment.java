/*
 * Shows one app's details in a dialog: icon, name, a category and publisher line, install count,
 * rating, an HTML description with a read more toggle, screenshots, an add button and a privacy
 * policy link. newInstance stores the app and its index as arguments. onViewCreated binds the
 * views, reads those arguments back and fills each view, attaching helper listeners that are given
 * this fragment. Several views are package-visible, and updateReadMoreTextOf exposes the private
 * read more update to other classes in the package.
 */
package com.ironsource.appmanager.ui.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ironsource.apeapi.model.AppCategory;
import com.ironsource.apeapi.model.MediaAssets;
import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.adapters.ScreenshotAdapter;
import com.ironsource.appmanager.adapters.SpacingItemDecoration;
import com.ironsource.appmanager.device.DisplayUtils;
import com.ironsource.appmanager.device.ImageLoaderHelper;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.ui.fragments.base.BaseScrollDialogFragment;

public class AppInfoDialogFragment extends BaseScrollDialogFragment {

    /**
     * Must equal the literal key that getAppData in BaseScrollDialogFragment reads, since the base
     * class does not use this constant.
     */
    private static final String ARG_APP_DATA = "com.ironsource.appmanager.ARG_APP_DATA";
    private static final String ARG_APP_INDEX = "com.ironsource.appmanager.ARG_APP_INDEX";

    private ImageView appIconView;
    private TextView appNameView;
    private TextView categoryAndPublisherView;
    TextView descriptionView;
    TextView summaryView;
    TextView readMoreView;
    private TextView ratingTextView;
    private TextView installCountView;
    private RatingBar ratingBar;
    private RecyclerView screenshotsList;
    private Button addButton;
    TextView privacyPolicyView;

    /**
     * Static bridge to the private updateReadMoreText for classes in this package; true shows the
     * read less label, false the read more label.
     */
    static void updateReadMoreTextOf(AppInfoDialogFragment fragment, boolean isExpanded) {
        fragment.updateReadMoreText(isExpanded);
    }

    /**
     * Data goes into the arguments Bundle rather than a constructor, so the system can recreate
     * the fragment with the same app and index.
     */
    public static AppInfoDialogFragment newInstance(ProductInfo appData, int appIndex) {
        AppInfoDialogFragment f = new AppInfoDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_APP_DATA, appData);
        args.putInt(ARG_APP_INDEX, appIndex);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_app_info, container);
        // requestFeature has to run before the dialog's content is set, which is why it happens
        // here in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // on small screen devices, make dialog big
        if (!getActivity().getResources().getBoolean(R.bool.is_device_tablet)) {
            // On phones the view is at least the full screen width, so the dialog does not shrink
            // to its content; tablets keep the layout's own width.
            v.setMinimumWidth(DisplayUtils.getScreenWidth(getActivity()));
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

        ProductInfo appData = getAppData();
        // Both values come from the arguments newInstance wrote; the index is -1 if none was
        // stored.
        int appIndex = getAppIndex();
        MediaAssets assets = appData.getAssetSet();

        int iconSize = (int) getContext().getResources().getDimension(R.dimen.appIconSizeForDownload);
        ImageLoaderHelper.displaySized(assets.getIcon(), appIconView, iconSize, iconSize);

        // Builds "category | publisher" and adds the separator only when both parts are present; a
        // null category with publisher P gives just P, and with neither the line is empty.
        StringBuilder categoryAndPublisher = new StringBuilder();
        AppCategory appCategory = appData.getCategory();
        if (appCategory != null && !TextUtils.isEmpty(appCategory.getName())) {
            categoryAndPublisher.append(appCategory.getName());
        }
        String publisher = appData.getPublisher();
        if (!TextUtils.isEmpty(publisher)) {
            if (categoryAndPublisher.length() != 0) {
                categoryAndPublisher.append(" | ");
            }
            categoryAndPublisher.append(publisher);
        }

        appNameView.setText(appData.getName());
        categoryAndPublisherView.setText(categoryAndPublisher.toString());
        installCountView.setText(appData.getInstallCount());
        ratingBar.setRating(appData.getRating());
        ratingTextView.setText(String.valueOf(appData.getRating()));

        String appDescription = appData.getDescription();
        // A missing description is logged as a non-fatal exception and replaced by empty text, so
        // Html.fromHtml and the layout listener still receive a value.
        if (appDescription == null) {
            Logger.logException(new IllegalArgumentException("appDescription is null for package " + appData.getProductKey()));
            appDescription = "";
        }

        Spanned appDescriptionHtml = Html.fromHtml(appDescription);

        summaryView.setText(appDescriptionHtml);
        // A global layout listener is called after layout passes, when the summary's measured size
        // is known; it receives this fragment and the parsed description.
        summaryView.getViewTreeObserver().addOnGlobalLayoutListener(new DescriptionLayoutListener(this, appDescriptionHtml));


        // With no screenshots the list gets no adapter or layout manager, so it shows nothing.
        if (!assets.getScreenshots().isEmpty()) {
            screenshotsList.setAdapter(new ScreenshotAdapter(assets.getScreenshots(), R.color.grey_bright_1));
            // Fixed size tells RecyclerView that adapter changes do not alter its own size, so it
            // can skip a relayout of itself.
            screenshotsList.setHasFixedSize(true);
            screenshotsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            int spacing = (int) getResources().getDimension(R.dimen.appInfo_screenshotsDividerSpacing);
            screenshotsList.addItemDecoration(new SpacingItemDecoration(spacing, 0, 0));
        }

        // if the app isn't selected, the add button is visible
        if (!appData.isSelected()) {
            addButton.setVisibility(View.VISIBLE);
            // The listener gets the index read from the arguments, so the selection is recorded at
            // that position in the flow.
            addButton.setOnClickListener(new AddButtonClickListener(this, appData, appIndex));
        }

        // The updater is posted on the link's parent, so it runs later from the UI message queue
        // rather than during this method, before the views are laid out.
        String privacyPolicyUrl = appData.getPrivacyPolicy();
        if (!TextUtils.isEmpty(privacyPolicyUrl)) {
            ((View) privacyPolicyView.getParent())
                    .post(new TouchOffsetUpdater(this));
            privacyPolicyView.setVisibility(View.VISIBLE);
            // The underline flag is ORed into the existing paint flags, so the flags already set
            // are kept.
            privacyPolicyView.setPaintFlags(privacyPolicyView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            privacyPolicyView.setOnClickListener(new PrivacyPolicyClickListener(this, privacyPolicyUrl));
        }
    }

    @Override
    public String getLabel() {
        // BaseDialogFragment.onStart reports this label as the current screen.
        return "app info dialog";
    }

    private void updateReadMoreText(boolean isExpanded) {
        if (isExpanded) {
            readMoreView.setText(getString(R.string.appInfoDialogFragment_readLess));
        } else {
            readMoreView.setText(getString(R.string.appInfoDialogFragment_readMore));
        }
    }

    /**
     * Each ID must exist in fragment_app_info, otherwise the matching field stays null.
     */
    private void bindViews(View root) {
        appIconView = root.findViewById(R.id.fragmentAppInfo_appIconIV);
        appNameView = root.findViewById(R.id.fragmentAppInfo_appNameTV);
        categoryAndPublisherView = root.findViewById(R.id.fragmentAppInfo_categoryAndPublisherTV);
        descriptionView = root.findViewById(R.id.fragmentAppInfo_description);
        summaryView = root.findViewById(R.id.fragmentAppInfo_summary);
        readMoreView = root.findViewById(R.id.fragmentAppInfo_readMore);
        ratingTextView = root.findViewById(R.id.fragmentAppInfo_ratingTV);
        installCountView = root.findViewById(R.id.fragmentAppInfo_installCountTV);
        ratingBar = root.findViewById(R.id.fragmentAppInfo_ratingBar);
        screenshotsList = root.findViewById(R.id.fragmentAppInfo_recyclerView);
        addButton = root.findViewById(R.id.fragmentAppInfo_addButton);
        privacyPolicyView = root.findViewById(R.id.fragmentAppInfo_privacyPolicyTV);
    }

    private int getAppIndex() {
        return getArguments().getInt(ARG_APP_INDEX, -1);
    }

    @Override
    protected String getDialogTag() {
        // showOnce looks up an open dialog by this tag and removes it before showing a new one, so
        // at most one app info dialog with this tag is open at a time.
        return "com.ironsource.appmanager.AppInfoDialogFragment";
    }

}
