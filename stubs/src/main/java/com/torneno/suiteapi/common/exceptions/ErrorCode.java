// Stand-in for the host expression platform: error codes with their message text.
package com.torneno.suiteapi.common.exceptions;

public enum ErrorCode {
  GENERIC_ERROR("An error occurred: {0}"),
  USER_FILTER_HAS_EXPRESSION_ERROR("The field \"{0}\" of the user filter \"{1}\" has an error: {2}");

  private final String text;

  ErrorCode(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
