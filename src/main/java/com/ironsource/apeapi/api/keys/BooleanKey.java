package com.ironsource.apeapi.api.keys;

import com.ironsource.apeapi.api.keys.base.ConfigKey;

public class BooleanKey extends ConfigKey<Boolean>
{
  public BooleanKey(String name, Boolean defaultValue)
  {
    super(name, defaultValue);
  }
}
