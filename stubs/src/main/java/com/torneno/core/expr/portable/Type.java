// Stand-in for the host expression platform: the types of expression values.
package com.torneno.core.expr.portable;

public final class Type {
  public static final Type STRING = new Type();
  public static final Type INTEGER = new Type();
  public static final Type DOUBLE = new Type();
  /** A boolean value holds the Integer 1 or 0. */
  public static final Type BOOLEAN = new Type();
  public static final Type MAP = new Type();
  /** A list of maps holds an ImmutableDictionary[]. */
  public static final Type LIST_OF_MAP = new Type();
  public static final Type EXPRESSION = new Type();
  public static final Type NULL = new Type();

  private Type() {
  }

  public Value valueOf(Object value) {
    return new Value(this, value);
  }

  public Value nullValue() {
    return new Value(this, null);
  }

  public static Value getBooleanValue(boolean value) {
    return BOOLEAN.valueOf(value ? 1 : 0);
  }
}
