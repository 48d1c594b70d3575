/*
 * Builds app card views from a card type string, and converts between those strings, integer codes
 * and layout resources. createCard picks component callbacks for the type, may append a ribbon,
 * and passes them with the layout from layoutForType to SelectableAppView. typeNameForCode and
 * codeForTypeName are inverse for the five known types, so code 1004 gives "l_bi_1" and back.
 * Missing or unknown input falls back to "s_i_1", code 1000 or the small layout.
 */
package com.ironsource.appmanager.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.config.ConfigKeys;
import com.ironsource.appmanager.callbacks.OobeActionListener;
import com.ironsource.appmanager.callbacks.OobeViewCallback;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.ui.card.BannerCard;
import com.ironsource.appmanager.ui.card.DescriptionCard;
import com.ironsource.appmanager.ui.card.FreeIndicatorCard;
import com.ironsource.appmanager.ui.card.IconCard;
import com.ironsource.appmanager.ui.card.RatingCard;
import com.ironsource.appmanager.ui.card.RibbonCard;
import com.ironsource.appmanager.ui.views.SelectableAppView;

import java.util.ArrayList;

/**
 * A factory that provides the correct app card view layout and bindings in compliance with each card type.
 *
 * @see com.ironsource.appmanager.ui.views.SelectableAppView
 */
public class CardFactory {

    /**
     * A null type makes the switch throw NullPointerException. An unknown string logs an
     * IllegalStateException and gets the "s_i_1" components, and layoutForType gives it the small
     * layout, so a card is still built.
     */
    @NonNull
    public static SelectableAppView createCard(@NonNull String type, @NonNull Context context, @Nullable OobeActionListener oobeActionListener) {
        ArrayList<OobeViewCallback> cardComponents = new ArrayList<>();

        // "l_bdi_1" and "l_bdi_2" get the same four components in the same order, and only their
        // layouts differ.
        switch (type) {
            case "s_i_1":
                cardComponents.add(new IconCard());
                cardComponents.add(new FreeIndicatorCard());
                cardComponents.add(new RatingCard());
                break;
            case "l_di_1":
                cardComponents.add(new IconCard());
                cardComponents.add(new RatingCard());
                cardComponents.add(new DescriptionCard());
                break;
            case "l_bdi_1":
                cardComponents.add(new IconCard());
                cardComponents.add(new DescriptionCard());
                cardComponents.add(new RatingCard());
                cardComponents.add(new BannerCard());
                break;
            case "l_bdi_2":
                cardComponents.add(new IconCard());
                cardComponents.add(new DescriptionCard());
                cardComponents.add(new RatingCard());
                cardComponents.add(new BannerCard());
                break;
            case "l_bi_1":
                cardComponents.add(new IconCard());
                cardComponents.add(new RatingCard());
                cardComponents.add(new BannerCard());
                break;
            default:
                Logger.logException(new IllegalStateException("no type for card"));
                cardComponents.add(new IconCard());
                cardComponents.add(new FreeIndicatorCard());
                cardComponents.add(new RatingCard());
                break;
        }

        // The ribbon is chosen per card when it is created, from the tracking manager's
        // SHOW_CARD_RIBBON flag. It is appended after the type's components, so any type can carry
        // it, including the fallback.
        if (APEAPIManager.INSTANCE.getTrackingManager().getBoolean(ConfigKeys.SHOW_CARD_RIBBON)) {
            cardComponents.add(new RibbonCard());
        }
        return new SelectableAppView(layoutForType(type), context, cardComponents, oobeActionListener);
    }

    /**
     * @return a mapping of card layout code to card layout type
     */
    @NonNull
    public static String typeNameForCode(int typeCode) {
        // Any code outside 1000 to 1004 returns "s_i_1" without logging.
        switch (typeCode) {
            case 1000:
                return "s_i_1";
            case 1001:
                return "l_di_1";
            case 1002:
                return "l_bdi_1";
            case 1003:
                return "l_bdi_2";
            case 1004:
                return "l_bi_1";
            default:
                return "s_i_1";
        }
    }

    public static int codeForTypeName(@Nullable String type) {
        // Null and "" count as the default type and return 1000 without logging. Only a non-empty
        // unknown string reaches the logging branch.
        if (TextUtils.isEmpty(type)) {
            return 1000;
        }

        switch (type) {
            case "s_i_1":
                return 1000;
            case "l_di_1":
                return 1001;
            case "l_bdi_1":
                return 1002;
            case "l_bdi_2":
                return 1003;
            case "l_bi_1":
                return 1004;
            default:
                Logger.logException(new IllegalStateException("card type not supported"));
                return 1000;
        }
    }

    /**
     * This is an explicit list. It is true for the four large types, including "l_di_1", and false
     * for "s_i_1", null or any other string.
     */
    public static boolean hasBanner(@Nullable String layoutType) {
        if (layoutType == null) {
            return false;
        }
        return layoutType.equals("l_bdi_1")
                || layoutType.equals("l_bdi_2")
                || layoutType.equals("l_di_1")
                || layoutType.equals("l_bi_1");
    }

    public static int layoutForType(@Nullable String type) {
        // Null becomes "s_i_1" before the switch so the switch cannot throw. For example,
        // "l_bdi_2" gives view_selectable_app_large_banner_top.
        if (type == null) {
            type = "s_i_1";
        }

        switch (type) {
            case "s_i_1":
                return R.layout.view_selectable_app;
            case "l_di_1":
                return R.layout.view_selectable_app_large;
            case "l_bdi_1":
                return R.layout.view_selectable_app_large_banner_bot_text;
            case "l_bdi_2":
                return R.layout.view_selectable_app_large_banner_top;
            case "l_bi_1":
                return R.layout.view_selectable_app_large_banner_bot;
            default:
                return R.layout.view_selectable_app;
        }
    }

    /**
     * Looks for a lowercase "b" anywhere in the string: "l_bdi_1" and "l_bi_1" give true, while
     * "s_i_1" and "l_di_1" give false.
     */
    public static boolean containsBannerMarker(@NonNull String layoutType) {
        return layoutType.contains("b");
    }

    /**
     * Only view type 1000 gets a new cap, five times the visible count, so 4 visible items allow
     * 20 pooled views. Other view types keep the pool's default.
     */
    public static void configureRecycledPool(@NonNull final RecyclerView recyclerView, final int visibleItemCount) {
        final RecyclerView.RecycledViewPool pool = recyclerView.getRecycledViewPool();
        pool.setMaxRecycledViews(1000, visibleItemCount * 5);
    }
}
