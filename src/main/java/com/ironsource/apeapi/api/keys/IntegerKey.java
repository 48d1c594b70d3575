package com.ironsource.apeapi.api.keys;

import com.ironsource.apeapi.api.keys.base.ConfigKey;

public class IntegerKey extends ConfigKey<Integer>
{
  public IntegerKey(String name, Integer defaultValue)
  {
    super(name, defaultValue);
  }
}
