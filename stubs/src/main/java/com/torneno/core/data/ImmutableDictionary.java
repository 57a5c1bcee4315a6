// Stand-in for the host expression platform: a dictionary of values whose keys keep their
// insertion order.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Value;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ImmutableDictionary {
  private final Map<String, Value> entries = new LinkedHashMap<>();

  public ImmutableDictionary(String[] keys, Value[] values) {
    for (int i = 0; i < keys.length; i++) {
      entries.put(keys[i], values[i]);
    }
  }

  public static ImmutableDictionary of(Map<String, Value> map) {
    return new ImmutableDictionary(map.keySet().toArray(new String[0]), map.values().toArray(new Value[0]));
  }

  public static ImmutableDictionary of(String k1, Value v1, String k2, Value v2) {
    return new ImmutableDictionary(new String[] {k1, k2}, new Value[] {v1, v2});
  }

  public static ImmutableDictionary of(String k1, Value v1, String k2, Value v2, String k3, Value v3) {
    return new ImmutableDictionary(new String[] {k1, k2, k3}, new Value[] {v1, v2, v3});
  }

  /** The value under the key, or null when the key is absent. */
  public Value getValue(String key) {
    return entries.get(key);
  }

  /** The raw object of the value under the key, or null when the key is absent. */
  public Object getAtKey(String key) {
    Value value = entries.get(key);
    return value == null ? null : value.getValue();
  }

  public Collection<Value> values() {
    return Collections.unmodifiableCollection(entries.values());
  }

  @Override
  public String toString() {
    return entries.toString();
  }
}
