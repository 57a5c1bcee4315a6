// Stand-in for the host expression platform: an expression failed to parse or evaluate.
package com.torneno.core.expr.exceptions;

public class ScriptException extends Exception {
  private static final long serialVersionUID = 1L;

  public ScriptException(String message) {
    super(message);
  }

  public ScriptException(String message, Throwable cause) {
    super(message, cause);
  }
}
