/*
 * Base type for a step whose work begins when start is called with a Context.
 */
package com.ironsource.appmanager.postoobe;

import android.content.Context;

public abstract class PostOobeStep {

  public abstract void start(Context context);
}
