/*
 * Holds one private static int, sLastState, initialized to -1.
 */
package com.ironsource.appmanager.app;

abstract class FlowState {

    @SuppressWarnings("unused")
    private static int sLastState = -1;
}
