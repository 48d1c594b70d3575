package com.ironsource.apeapi.api;

/**
 * Every callback gets a single message string, and no call order is defined here.
 */
public abstract interface ResultListener
{
  public abstract void onInit(String message);

  public abstract void onLoad(String message);

  public abstract void onError(String message);

  public abstract void onFailure(String message);

  public abstract void onUpdate(String message);
}
