/*
 * Holds one lazily created PostOobeFlow per process; because the getter is synchronized,
 * concurrent first calls share a single instance built by the factory.
 */
package com.ironsource.appmanager.postoobe;

import com.ironsource.appmanager.app.PostOobeFlowFactory;

public abstract class PostOobeManager {

  private static PostOobeFlow instance;

  private PostOobeManager() { }


  public static synchronized PostOobeFlow getInstance() {
    if (instance == null) {
      instance = PostOobeFlowFactory.createPostOobeFlowHelper();
    }

    return instance;
  }
}
