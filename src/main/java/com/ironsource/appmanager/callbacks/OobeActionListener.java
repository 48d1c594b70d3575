/*
 * Declares handleAction, which returns a boolean for a product and its selection state, and
 * onAction.
 */
package com.ironsource.appmanager.callbacks;

import android.content.Context;

import com.ironsource.apeapi.model.ProductInfo;

public interface OobeActionListener {
	boolean handleAction(Context context, ProductInfo productInfo, boolean isSelected);
	void onAction(ProductInfo productInfo);
}
