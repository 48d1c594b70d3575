/*
 * Receives the result of one impression HTTP hit that FeedOfferState enqueued for a single
 * package. A transport failure or a non-successful response is sent to the analytics dispatcher as
 * an error, and the package is unmarked in its owner so that a later impression of the same item
 * can try again. A successful response is only logged.
 */
package com.ironsource.appmanager.postoobe;

import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.analytics.reporting.ErrorReport;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class ImpressionCallback implements Callback {
  final FeedOfferState owner;
  final String packageName;

  ImpressionCallback (FeedOfferState owner, String packageName) {
    this.owner = owner;
    this.packageName = packageName;
  }

  @Override
  public void onFailure(Request request, IOException e) {
    Logger.logCalled();
    reportFailure(e.getMessage());
  }

  @Override
  public void onResponse(Response response) throws IOException {
    Logger.debug("response.isSuccessful():" + response.isSuccessful());

    if (response.isSuccessful()) {
      Logger.debug("Impression hit handled");
    } else {
      reportFailure(response.message());
    }
    // The body is closed after both the success and the error branch so the response's resources
    // are freed.
    response.body().close();
  }

  private void reportFailure (String errorMessage) {
    Logger.logCalled();
    errorMessage = "impression error: " + errorMessage;
    ErrorReport errorReport = new ErrorReport("conversion reporting error", errorMessage, "flow offers");

    AnalyticsDispatcher.getInstance().onError(errorReport);
    owner.setPackageViewed( false, packageName);
  }
}
