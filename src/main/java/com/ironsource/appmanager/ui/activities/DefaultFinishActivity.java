/*
 * Shows the closing screen of the flow: a remotely loaded brand logo, a themed exit button, and a
 * description replaced by a no-Wi-Fi message when mobile-data downloads are not allowed and Wi-Fi
 * is not connected. Leaving with a home press, or pausing while finishing, runs finishOnce.
 * finishOnce marks the launching intent as handled and starts the home activity one time only.
 * Back only finishes the dummy screen.
 */
package com.ironsource.appmanager.ui.activities;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.app.IntentHook;
import com.ironsource.appmanager.config.ConfigKeys;
import com.ironsource.appmanager.device.ConnectionUtils;
import com.ironsource.appmanager.device.DeviceUtils;
import com.ironsource.appmanager.device.ThemeColors;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.ui.activities.postoobe.DummyScreenActivity;

/**
 * The "exit" screen shown after the flow has finished.
 */
public class DefaultFinishActivity extends DummyScreenActivity {

    /**
     * Guards finishOnce so that a home press followed by onPause with isFinishing true does not
     * mark the intent or start the home activity twice.
     */
    private boolean finishHandled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_finish);

        final View checkIcon = findViewById(R.id.finish_checkIV);
        Button exitButton = findViewById(R.id.finish_exitButton);
        TextView descriptionView = findViewById(R.id.finish_descriptionTV);

        ThemeColors.loadRemoteImage(findViewById(R.id.finish_brandIV),
                ConfigKeys.BRAND_LOGO_SMALL,
                R.drawable.brand_logo_small,
                R.drawable.brand_logo_small_brandless_place_holder);

        exitButton.setTextColor(ThemeColors.resolveColor(null));

        // The message is swapped only when both checks hold: the mobile-data flag is false and
        // Wi-Fi is not connected. Otherwise the layout's default description stays.
        if (!APEAPIManager.INSTANCE.getTrackingManager().getBoolean(ConfigKeys.ALLOW_MOBILE_DATA_DOWNLOAD) &&
                !ConnectionUtils.isWifiConnected(this)) {
            descriptionView.setText(R.string.finish_description_no_wifi);
        }

        exitButton.setOnClickListener(new ExitButtonClickListener(this));
        exitButton.getBackground().setColorFilter(ThemeColors.getAccentColor(), PorterDuff.Mode.MULTIPLY);

        checkIcon.getViewTreeObserver().addOnGlobalLayoutListener(new CheckIconLayoutListener(this, checkIcon));
    }

    @Override
    protected void onUserLeaveHint() {
        Logger.logCalled();
        // handle cases where user presses home
        finishOnce();
        finishDummyScreen();
        super.onUserLeaveHint();
    }

    @Override
    protected void onPause() {
        Logger.logCalled();

        // onPause also fires when the screen is merely covered, so finish handling runs only when
        // the activity is really finishing.
        if (isFinishing()) {
            finishOnce();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // super is not called, and finishOnce is not called directly from this path.
        finishDummyScreen();
    }

    private void finishOnce() {
        // The flag is set before the home activity starts, so any later call during this
        // activity's life is a no-op.
        if (!finishHandled) {
            IntentHook.onIntentHandled(getIntent());
            finishHandled = true;
            DeviceUtils.startHomeActivity(this);
        }
    }

    @Override
    public String getLabel() {
        return "finish";
    }
}
