/*
 * Declares an empty package-private class with no members.
 */
package com.ironsource.appmanager.analytics.reporting;

class AnalyticsStub {
}
