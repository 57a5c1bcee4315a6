// Stand-in for the host expression platform: a checked error of the platform's services.
package com.torneno.suiteapi.common.exceptions;

public class TalsatraException extends Exception {
  private static final long serialVersionUID = 1L;

  public TalsatraException(String message) {
    super(message);
  }
}
