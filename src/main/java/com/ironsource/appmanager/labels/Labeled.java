/*
 * Declares the single getLabel method that a screen implements to supply its name.
 */
package com.ironsource.appmanager.labels;

/**
 * A screen that has a name for analytics.
 */
public interface Labeled {
    String getLabel();
}
