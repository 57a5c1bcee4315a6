// Stand-in for the host expression platform: an unchecked error with a code and message params.
package com.torneno.suiteapi.common.exceptions;

import java.text.MessageFormat;

public class TalsatraRuntimeException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  private final ErrorCode errorCode;

  public TalsatraRuntimeException(ErrorCode errorCode, Object... params) {
    super(MessageFormat.format(errorCode.getText(), params));
    this.errorCode = errorCode;
  }

  public ErrorCode getErrorCode() {
    return errorCode;
  }
}
