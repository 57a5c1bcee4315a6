// Stand-in for the host expression platform: a typed expression value.
package com.torneno.core.expr.portable;

import java.util.Arrays;

public final class Value {

  private final Type type;
  private final Object value;

  Value(Type type, Object value) {
    this.type = type;
    this.value = value;
  }

  public Object getValue() {
    return value;
  }

  public Type getType() {
    return type;
  }

  public boolean isNull() {
    return value == null;
  }

  @Override
  public String toString() {
    return value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value);
  }
}
