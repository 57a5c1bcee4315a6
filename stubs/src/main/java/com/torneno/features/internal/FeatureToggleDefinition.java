// Stand-in for the host expression platform: a feature toggle with its default value.
package com.torneno.features.internal;

public class FeatureToggleDefinition {
  private final String key;
  private final boolean defaultValue;

  public FeatureToggleDefinition(String key, boolean defaultValue) {
    this.key = key;
    this.defaultValue = defaultValue;
  }

  public String getKey() {
    return key;
  }

  public boolean getDefaultValue() {
    return defaultValue;
  }
}
