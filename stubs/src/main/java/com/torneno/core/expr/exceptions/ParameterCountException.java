// Stand-in for the host expression platform: a function got too few or too many arguments.
package com.torneno.core.expr.exceptions;

public class ParameterCountException extends ScriptException {
  private static final long serialVersionUID = 1L;

  public ParameterCountException(String message) {
    super(message);
  }

  /** Checks the count of arguments, evaluated or not. */
  public static void check(Object[] arguments, int min, int max) throws ParameterCountException {
    if (arguments.length < min || arguments.length > max) {
      throw new ParameterCountException(
          "Expected " + min + " to " + max + " arguments but received " + arguments.length);
    }
  }
}
