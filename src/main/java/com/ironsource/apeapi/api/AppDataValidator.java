/*
 * Validates a ProductInfo as a RequestHandler before it is used. Each required text field must be
 * non-empty: name, product key, source label, source and app platform. Every check runs, and each
 * failure logs a debug line, appends a semicolon-terminated message and clears valid. For example,
 * a missing name and a missing source give "invalid name;invalid install type;" with valid false.
 * The result is an ApiResult carrying the flag and the joined messages, where errors is "" if
 * everything passed.
 */
package com.ironsource.apeapi.api;

import android.text.TextUtils;

import com.ironsource.apeapi.api.request.ApiResult;
import com.ironsource.apeapi.api.request.RequestHandler;
import com.ironsource.apeapi.internal.log.APELogManager;
import com.ironsource.apeapi.internal.log.APELogManager.ELogScope;
import com.ironsource.apeapi.model.ProductFeed;
import com.ironsource.apeapi.model.ProductInfo;

import java.text.MessageFormat;

class AppDataValidator
  implements RequestHandler
{
  @Override
  public ApiResult handle(ProductFeed feed, ProductInfo appData)
  {
    boolean valid = true;
    String errors = "";
    // A null appData skips the field checks and yields just "invalid app data;".
    if (appData == null)
    {
      APELogManager.debug( "appData == null",ELogScope.LIB_DEVELOPER);
      errors = errors + "invalid app data;";
      valid = false;
    }
    else
    {
      if (TextUtils.isEmpty(appData.getName())) {
    	  APELogManager.debug( "no name",ELogScope.LIB_DEVELOPER);
        errors = errors + "invalid name;";
        valid = false;
      }
      if (TextUtils.isEmpty(appData.getProductKey())) {
     	  APELogManager.debug( "no package",ELogScope.LIB_DEVELOPER);
        errors = errors + "invalid package;";
        valid = false;
      }
      if (TextUtils.isEmpty(appData.getSourceLabel())) {
    	  APELogManager.debug( "no catalog",ELogScope.LIB_DEVELOPER);
        errors = errors + "invalid catalog;";
        valid = false;
      }
      if (TextUtils.isEmpty(appData.getSource())) {
    	  APELogManager.debug( "no install type",ELogScope.LIB_DEVELOPER);
        errors = errors + "invalid install type;";
        valid = false;
      }
      if (TextUtils.isEmpty(appData.getAppPlatform())) {
    	  APELogManager.debug( "no delivery URL",ELogScope.LIB_DEVELOPER);
        errors = errors + "invalid delivery url;";
        valid = false;
      }
    }

    // The product key appears in the summary only when it is non-empty. In MessageFormat, the
    // doubled single quotes print as literal quotes around it.
    if ((appData != null) && (!TextUtils.isEmpty(appData.getProductKey()))) {
    	  APELogManager.debug( MessageFormat.format("AppData for ''{0}'' is valid: {1}", new Object[] { appData.getProductKey(), String.valueOf(valid) }),ELogScope.LIB_DEVELOPER);
    }
    else {
    	  APELogManager.debug( MessageFormat.format("AppData is valid: {0}", new Object[] { String.valueOf(valid) }),ELogScope.LIB_DEVELOPER);
    }

    return new ApiResult(valid, errors);
  }
}
