/*
 * Checks a product's media before it is shown. It requires an asset set with a non-empty icon. It
 * also requires a banner when any app unit that lists the product has a configured style
 * containing the banner marker. Failures do not stop the check: every problem is appended to one
 * semicolon-terminated message, and the validity flag and message are returned together in an
 * ApiResult.
 */
package com.ironsource.appmanager.validation;

import android.text.TextUtils;

import com.ironsource.apeapi.model.AppUnit;
import com.ironsource.apeapi.model.MediaAssets;
import com.ironsource.apeapi.model.ProductFeed;
import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.apeapi.api.request.ApiResult;
import com.ironsource.apeapi.api.request.RequestHandler;
import com.ironsource.appmanager.device.FeedConfigUtils;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.ui.CardFactory;

import java.text.MessageFormat;
import java.util.Map;

/**
 * Checking the {@link ProductInfo} integrity: icon, and banner where a feed's style needs one.
 */
public class AppDataValidator implements RequestHandler {
	@Override
	public ApiResult handle(ProductFeed feed, ProductInfo appData) {
		// Messages are appended in check order, for example "invalid icon;invalid banner;".
		String errorMsg = "";
		boolean isAppDataValid = true;

		MediaAssets assetMapper = appData.getAssetSet();
		if (assetMapper == null) {
			Logger.debug("appData.getAssetMapper() == null");
			isAppDataValid = false;
			errorMsg += "invalid asset mapper;";
		} else {
			if (TextUtils.isEmpty(assetMapper.getIcon())) {
				Logger.debug("no icon");
				isAppDataValid = false;
				errorMsg += "invalid icon;";
			}

			// Units with no entry in this config are skipped, so only configured units can require
			// a banner.
			Map<String, Object> appUnitsConfig = FeedConfigUtils.getAppUnitsConfig(feed);

			for (AppUnit appUnit : feed.getFeeds()) {
				if (appUnitsConfig.containsKey(appUnit.getId())) {
					String styleAsString = "";
					try {
						styleAsString = (String) appUnitsConfig.get(appUnit.getId());
					} catch (ClassCastException e) {
						Logger.logException(e);
						// A style that is not a String marks the product invalid and records its
						// value. The banner check below still runs with the default style value.
						errorMsg += appUnitsConfig.get(appUnit.getId()) + " -> could not be cast to String;";
						isAppDataValid = false;
					}

					if (CardFactory.containsBannerMarker(styleAsString)) {
						// The banner is required only for units whose app list contains this
						// product. Each such unit adds its own "invalid banner;", so two banner
						// units produce it twice.
						if (TextUtils.isEmpty(assetMapper.getBanner()) && appUnit.getApps().contains(appData)) {
							isAppDataValid = false;
							errorMsg += "invalid banner;";

						}
					}
				}
			}
		}

		Logger.debug(MessageFormat.format("appData for {0} is valid: {1}", appData.getName(), isAppDataValid));

		return new ApiResult(isAppDataValid, errorMsg);
	}
}
