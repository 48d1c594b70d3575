package com.ironsource.apeapi.api.keys;

import com.ironsource.apeapi.api.keys.base.ConfigKey;

public class StringKey extends ConfigKey<String>
{
  public StringKey(String name, String defaultValue)
  {
    super(name, defaultValue);
  }
}
