/*
 * An image hint that prompts the user to scroll. show makes it visible and bobs it up and down
 * without end. fadeOut records in preferences that the hint was seen and fades its alpha to zero,
 * and wasSeenByUser reads that record so callers can skip the hint. isFadingOut tells whether
 * fadeOut has been called on this instance.
 */
package com.ironsource.appmanager.ui.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.ironsource.appmanager.device.PreferencesProvider;
import com.ironsource.appmanager.preferences.PreferencesStore;

public class ScrollFtueView extends ImageView {

    /**
     * Preference key for the seen flag. A missing entry reads as false, so the hint counts as
     * unseen until fadeOut stores true.
     */
    private static final String PREF_SCROLL_FTUE_SEEN_BY_USER = "com.ironsource.appmanager.PREF_SCROLL_FTUE_SEEN_BY_USER";

    /**
     * Null until fadeOut creates it.
     */
    private ObjectAnimator fadeAnimator;

    public ScrollFtueView(final Context context) {
        super(context);
    }

    public ScrollFtueView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollFtueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * make ScrollFTUE appear and launch the moving animation
     */
    public void show() {
        setVisibility(VISIBLE);
        // X stays fixed, while Y moves from -5% to +5% of the view's own height. A 100 px tall
        // view moves from -5 px to +5 px.
        final Animation anim = new TranslateAnimation(TranslateAnimation.ABSOLUTE,
                                                        0.0f,
                                                        TranslateAnimation.ABSOLUTE,
                                                        0.0f,
                                                        TranslateAnimation.RELATIVE_TO_SELF,
                                                        -0.05f,
                                                        TranslateAnimation.RELATIVE_TO_SELF,
                                                        0.05f);
        // Each pass takes 800 ms. Reverse mode runs the next pass backwards, so a full down-and-up
        // cycle takes 1600 ms and repeats until the animation is cleared.
        anim.setDuration(800L);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        startAnimation(anim);
    }

    /**
     * @return true once the ScrollFTUE fade out animation has been started
     */
    public boolean isFadingOut() {
        return (fadeAnimator != null);
    }

    /**
     * @return true if the user has already seen ScrollFTUE
     */
    public boolean wasSeenByUser() {
        final PreferencesStore prefs = PreferencesProvider.getPrefs();
        return prefs.getBoolean(PREF_SCROLL_FTUE_SEEN_BY_USER, false);
    }

    public void fadeOut() {
        /* mark user has seen ScrollFTUE */
        final PreferencesStore prefs = PreferencesProvider.getPrefs();
        // The flag is saved before the fade starts, so the hint counts as seen even if the fade
        // never finishes.
        prefs.putBoolean(PREF_SCROLL_FTUE_SEEN_BY_USER, true);

        /* fade out ScrollFTUE */
        fadeAnimator = ObjectAnimator.ofFloat(this, ALPHA, 0);
        // Alpha goes from its current value to 0 over 250 ms.
        fadeAnimator.setDuration(250L);
        fadeAnimator.addListener(new FadeOutListener(this));
        fadeAnimator.start();
    }
}
