// Stand-in for the host expression platform: the types of expression values.
package com.torneno.core.expr.portable;

public final class Type {
  public static final Type STRING = new Type("Text");
  public static final Type INTEGER = new Type("Number (Integer)");
  public static final Type DOUBLE = new Type("Number (Decimal)");
  /** A boolean value holds the Integer 1 or 0. */
  public static final Type BOOLEAN = new Type("Boolean");
  public static final Type MAP = new Type("Map");
  /** A list of maps holds an ImmutableDictionary[]. */
  public static final Type LIST_OF_MAP = new Type("List of Map");
  public static final Type EXPRESSION = new Type("Expression");
  public static final Type NULL = new Type("Null");

  private final String name;

  private Type(String name) {
    this.name = name;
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

  @Override
  public String toString() {
    return name;
  }
}
