package com.ironsource.apeapi.api.keys;

import com.ironsource.apeapi.api.keys.base.ConfigKey;

public class LongKey extends ConfigKey<Long>
{
  public LongKey(String name, Long defaultValue)
  {
    super(name, defaultValue);
  }
}
