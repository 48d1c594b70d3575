/*
 * Base for the intro screen: a themed welcome page that loads a product feed and shows a loading,
 * ready or error state. It offers continue, terms, skip, retry and postpone actions. Subclasses
 * supply the feed request, and the arguments supply the request code and flow type. onViewCreated
 * wires the listeners and either starts loading, when the host has no flow yet, or goes straight
 * to READY. The host activity is held only between onAttach and onDetach, and the feed listener is
 * registered in loadIntro and removed in onDestroyView.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.api.FeedListener;
import com.ironsource.apeapi.api.request.RequestConfig;
import com.ironsource.apeapi.api.request.RequestConfigBuilder;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.labels.Labeled;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.analytics.reporting.ErrorReport;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.app.OobeViewHelper;
import com.ironsource.appmanager.config.ConfigKeys;
import com.ironsource.appmanager.config.LocaleConfig;
import com.ironsource.appmanager.config.LocaleSupport;
import com.ironsource.appmanager.device.StatusBarUtils;
import com.ironsource.appmanager.device.ThemeColors;
import com.ironsource.appmanager.callbacks.PostOobeFlowHolder;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.ui.activities.URLDisplayActivity;
import com.ironsource.appmanager.ui.flow.BackPressConsumer;

public abstract class BaseIntroFragment extends FinishableFragment
        implements Labeled, BackPressConsumer {

    /**
     * The same instance is registered in loadIntro and removed in onDestroyView, and removal works
     * by this identity, so the field must keep one object.
     */
    FeedListener apiCallback = new IntroApiCallback(this);
    /**
     * Set from the arguments in onViewCreated before any load; loadIntro registers the listener
     * under this code.
     */
    private int productFeedRequestCode;

    private View rootLayout;
    protected ImageView brandLogoView;
    protected TextView welcomeTextView;
    protected View introImageView;
    protected View continueButton;
    protected View termsButton;
    private View skipButton;
    private View footerLayout;
    private View progressLayout;
    private View errorLayout;
    private Button tryAgainButton;
    private View postponeButton;
    private View continueDisclaimerLayout;
    private View createdByView;
    private View actionsContainer;

    /**
     * The states of the intro screen, set through setUiState.
     */
    public enum EUIState {
        LOADING, READY, ERROR
    }

    /**
     * A new request is built on every load, including retries.
     */
    protected abstract RequestConfigBuilder createRequest();
    protected abstract String getFeedName();


    /**
     * Non-null only between onAttach and onDetach; onViewCreated checks its flow to decide whether
     * to load.
     */
    PostOobeFlowHolder host;

    /**
     * Static entry point to openTermsScreen, for click handlers outside this class.
     */
    static void openTermsScreenOf(BaseIntroFragment fragment) {
        fragment.openTermsScreen();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The label is reported on every start, so coming back from another activity reports the
        // intro screen again.
        AnalyticsDispatcher.getInstance().onScreen(getLabel(), null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that does not implement PostOobeFlowHolder fails here with a ClassCastException,
        // at attach time.
        host = (PostOobeFlowHolder) activity;
    }

    @Override
    public void onDetach() {
        // Cleared before detaching so the fragment no longer refers to the activity.
        host = null;

        super.onDetach();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_screen_intro;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // make the intro screen immersive and colored
        StatusBarUtils.setStatusBarColor(getActivity(), ThemeColors.getPrimaryDarkColor());
        ThemeColors.applyThemeTo(rootLayout);

        // getInt returns 0 when the extra is missing.
        productFeedRequestCode = getArguments().getInt(
                "com.ironsource.appmanager.EXTRA_PRODUCT_FEED_REQUEST_CODE"
        );

        String flowType =
                getArguments().getString("com.ironsource.appmanager.EXTRA_FLOW_TYPE");

        setupBrandLogo();

        int buttonTextColor = ThemeColors.resolveColor("intro");
        OobeViewHelper.setButtonTextColor(continueButton, buttonTextColor);
        tryAgainButton.setTextColor(getResources().getColor(R.color.error_button_text));


        continueButton.setOnClickListener(new StartClickListener(this));
        termsButton.setOnClickListener(new TermsClickListener(this));

        // When the host already holds a flow, no feed request is made and the actions are shown at
        // once.
        if(host.getFlow()==null){
            loadIntro();
        }else {
            setUiState(EUIState.READY);
        }
        // The skip button closes the screen only when the flow type enables the feature; otherwise
        // GONE removes it from the layout.
        if (OobeViewHelper.isFlowFeatureEnabled(flowType)) {
            OobeViewHelper.bindCloseClick(skipButton, getActivity());
        } else {
            skipButton.setVisibility(View.GONE);
        }
        tryAgainButton.setOnClickListener(new TryAgainClickListener(this));
        postponeButton.setOnClickListener(new PostponeClickListener(this));
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs each time the view's state is restored; the span passed in opens the terms screen
        // from the disclaimer text.
        if (OobeViewHelper.isContinueEnabled()) {
            OobeViewHelper.setupDisclaimer(continueDisclaimerLayout, termsButton, skipButton, actionsContainer, new TermsClickableSpan(this));
        }
    }

    @Override
    public void onDestroyView() {
        // Removing the listener here stops feed results from reaching a fragment whose views are
        // gone.
        APEAPIManager.INSTANCE.getFeedManager().removeListener(apiCallback);
        super.onDestroyView();
    }

    /**
     * Each state sets only some views, so the outcome depends on the previous state. LOADING
     * reapplies the theme and hides the error layout, which undoes ERROR. READY changes only the
     * actions, the disclaimer and the progress.
     */
    protected void setUiState(EUIState uiState) {
        Logger.debug("new uiState:" + uiState);
         switch (uiState) {
             case LOADING:
                 actionsContainer.setEnabled(false);
                 ThemeColors.applyThemeTo(rootLayout);
                 introImageView.setVisibility(View.VISIBLE);
                 footerLayout.setVisibility(View.VISIBLE);
                 errorLayout.setVisibility(View.GONE);

                 progressLayout.setVisibility(View.VISIBLE);

                 // INVISIBLE rather than GONE keeps the actions' space, so the layout does not
                 // shift when they appear.
                 actionsContainer.setVisibility(View.INVISIBLE);

                 continueDisclaimerLayout.setVisibility(View.INVISIBLE);
                 break;

             case READY:
                 actionsContainer.setVisibility(View.VISIBLE);
                 actionsContainer.setEnabled(true);

                if (OobeViewHelper.isContinueEnabled()) {
                    continueDisclaimerLayout.setVisibility(View.VISIBLE);
                }

                 progressLayout.setVisibility(View.INVISIBLE);
                 break;

             case ERROR:
                 int backColor = ContextCompat.getColor(MainApplication.getAppContext(),
                         R.color.error_background);
                 rootLayout.setBackgroundColor(backColor);
                 // The status bar takes the same error color as the background.
                 StatusBarUtils.setStatusBarColor(getActivity(),backColor);
                 introImageView.setVisibility(View.GONE);
                 errorLayout.setVisibility(View.VISIBLE);
                 // INVISIBLE keeps the footer's space while the error layout is shown.
                 footerLayout.setVisibility(View.INVISIBLE);
                 break;

             default:
                 break;
        }

    }

    protected void updateTitle() {
        // Brandless themes get their own title in a larger, thin style; branded themes keep the
        // default style.
        if (ThemeColors.isBrandless()) {
            welcomeTextView.setText(getString(R.string.intro_title_brandless));
            applyTitleStyle(R.dimen.textSize_extraHuge);
        } else {
            welcomeTextView.setText(getString(R.string.intro_title));
        }
    }

    @SuppressWarnings("deprecation")
    protected void applyTitleStyle(int sizeValue) {
        // TextView.setTextAppearance(int) exists only from API 23, so older devices go through
        // TextViewCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            welcomeTextView.setTextAppearance(R.style.TextAppearance_Thin);
        }
        else{
            TextViewCompat.setTextAppearance(welcomeTextView, R.style.TextAppearance_Thin);
        }
        welcomeTextView.setTextColor(ResourcesCompat.getColor(getResources(),
                R.color.text_bright_primary, getActivity().getTheme()));
        // getDimension returns pixels, so the size is set in PX units to avoid scaling it a second
        // time.
        welcomeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(sizeValue));
        // The cast requires the title's parent to give it margin layout params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) welcomeTextView.getLayoutParams();
        params.topMargin = (int) getResources().getDimension(R.dimen.introScreen_marginTop);
        welcomeTextView.setLayoutParams(params);
    }

    protected void loadIntro() {
        setUiState(EUIState.LOADING);

        // The listener is registered under the request code before fetchFeed, so it is already in
        // place when the result arrives.
        APEAPIManager.INSTANCE.getFeedManager().registerListener(productFeedRequestCode, apiCallback);

        RequestConfig request = createRequest().build();
        APEAPIManager.INSTANCE.getFeedManager().fetchFeed(request);
    }

    @Override
    protected void bindViews(View root) {
        super.bindViews(root);

        rootLayout = root.findViewById(R.id.intro_rootLayout);
        skipButton = root.findViewById(R.id.intro_skipButton);
        footerLayout = root.findViewById(R.id.intro_footerLayout);
        progressLayout = root.findViewById(R.id.intro_progressLayout);

        errorLayout = root.findViewById(R.id.intro_errorLayout);
        tryAgainButton = root.findViewById(R.id.intro_error_tryAgainButton);
        postponeButton = root.findViewById(R.id.intro_error_postponeButton);

        this.brandLogoView = (ImageView) (root.findViewById(R.id.intro_brandLogoIV));
        welcomeTextView = root.findViewById(R.id.intro_welcomeTV);

        introImageView = root.findViewById(R.id.intro_introIV);

        continueButton = root.findViewById(R.id.intro_continueButton);
        continueDisclaimerLayout = root.findViewById(R.id.intro_continueButtonDisclaimerLayout);
        termsButton = root.findViewById(R.id.intro_termsButton);

        createdByView = root.findViewById(R.id.intro_createdByTV);

        actionsContainer = root.findViewById(R.id.intro_actionsContainer);
    }

    void openTermsScreen() {
        Intent intent = new Intent(getActivity(), URLDisplayActivity.class);

        LocaleConfig localeConfig = LocaleSupport.getCurrentConfig();
        // A terms URI from the current locale config takes precedence over the config's default
        // terms URL.
        boolean isTermsOverride = localeConfig!=null && localeConfig.getTermsUri()!=null;
        String path;
        if(isTermsOverride){
            path = localeConfig.getTermsUri().toString();
            Logger.verbose("terms url set based on locale settings. url=" + path);
        }
        else{
            path = APEAPIManager.INSTANCE.getTrackingManager().getString(ConfigKeys.TERMS_URL);
            Logger.verbose("using default terms url. url="  + path);
        }
        // With an empty path an error is reported and no screen opens; the click itself is
        // reported below in both cases.
        if(TextUtils.isEmpty(path)){
            Logger.debug("terms termsUrl is empty");
            AnalyticsDispatcher.getInstance().onError(
                    new ErrorReport("url error", "terms termsUrl is empty", "flow post OOBE"));
        }
        else{
            intent.putExtra("com.ironsource.appmanager.EXTRA_SCREEN", "terms");
            intent.putExtra("com.ironsource.appmanager.EXTRA_URL", path);
            getActivity().startActivity(intent);
        }

        AnalyticsDispatcher.getInstance().onActionAdditionalInfo("terms - clicked",null);
    }

    private void setupBrandLogo() {
        updateTitle();

        // Load the branded logo and background
        if (ThemeColors.isBrandless()) {
            brandLogoView.setVisibility(View.GONE);
        } else {
            // The logo is loaded from the configured URL, with the two drawables passed as local
            // fallbacks.
            ThemeColors.loadRemoteImage(brandLogoView,
                    ConfigKeys.BRAND_LOGO_URL,
                    R.drawable.brand_logo_big,
                    R.drawable.brand_logo_big_brandless_place_holder);
        }
    }


}
