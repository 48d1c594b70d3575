/*
 * Declares callbacks for a ready view, a product result with selected and overwrite flags, and
 * completion.
 */
package com.ironsource.appmanager.callbacks;

import android.view.View;

import com.ironsource.apeapi.model.ProductInfo;

public interface OobeViewCallback {
	void onViewReady(View appView);
	void onOobeResult(ProductInfo productInfo, boolean selected, boolean overwrite);
	void onComplete();
}
