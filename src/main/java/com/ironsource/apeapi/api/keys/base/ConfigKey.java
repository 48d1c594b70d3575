package com.ironsource.apeapi.api.keys.base;

/**
 * A remote-config key: the name it has in the config JSON and the value used when the config has
 * none, or one of another type.
 */
public abstract class ConfigKey<T>
{
  private final String name;
  private final T defaultValue;

  protected ConfigKey(String name, T defaultValue)
  {
    this.name = name;
    this.defaultValue = defaultValue;
  }

  public String getName()
  {
    return this.name;
  }

  public T getDefaultValue()
  {
    return this.defaultValue;
  }
}
