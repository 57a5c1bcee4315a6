// Stand-in for the host expression platform: a parse tree was used in a way it does not allow.
package com.torneno.core.expr.exceptions;

public class ParseTreeException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public ParseTreeException(String message) {
    super(message);
  }
}
