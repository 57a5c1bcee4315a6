// Stand-in for the host expression platform: a token of an expression with the text it was
// written as and the whitespace and comments written before it.
package com.torneno.core.expr;

import java.util.ArrayDeque;
import java.util.Deque;

public class TokenText {
  final String prepended;
  final String text;
  final Object token;
  private final Deque<TokenText> appended = new ArrayDeque<>();

  public TokenText(String text) {
    this("", text, null);
  }

  TokenText(String prepended, String text, Object token) {
    this.prepended = prepended;
    this.text = text;
    this.token = token;
  }

  /** A Lex.Token, an Id, a String literal's value or a number. */
  public Object getToken() {
    return token;
  }

  public String getPrepended() {
    return prepended;
  }

  /** The tokens that belong to this one, such as the uuid string after a rule's #. */
  public Deque<TokenText> getAppended() {
    return appended;
  }

  /** True for the end of a text that holds nothing but comments. */
  public boolean isComment() {
    return token == Lex.Token.EOF && prepended.contains("/*");
  }

  public String toString(boolean withPrepended) {
    return withPrepended ? prepended + text : text;
  }
}
