/*
 * Callback interface with five events, each carrying a String message.
 */
package com.ironsource.apeapi.api;

public interface ResultListener
{
  void onInit(String message);

  void onLoad(String message);

  void onError(String message);

  void onFailure(String message);

  void onUpdate(String message);
}
