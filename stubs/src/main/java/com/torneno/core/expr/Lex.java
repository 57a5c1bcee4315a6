// Stand-in for the host expression platform: splits an expression into tokens.
package com.torneno.core.expr;

import com.torneno.core.expr.exceptions.ScriptException;

import java.util.ArrayList;
import java.util.List;

public final class Lex {
  public enum Token {
    LPAREN("("), RPAREN(")"), LBRACE("{"), RBRACE("}"), COMMA(","), ASSIGN(":"), HASH("#"),
    LE("<="), NE("<>"), GE(">="), LT("<"), GT(">"), EQ("="),
    PLUS("+"), MINUS("-"), TIMES("*"), DIVIDE("/"), AMP("&"), EOF("");

    private final String text;

    Token(String text) {
      this.text = text;
    }
  }

  private Lex() {
  }

  /** The tokens of the text, ending with EOF, each holding the whitespace and comments before it. */
  static List<TokenText> tokenize(String text) throws ScriptException {
    List<TokenText> tokens = new ArrayList<>();
    int i = 0;
    while (true) {
      int start = i;
      while (i < text.length() && (Character.isWhitespace(text.charAt(i)) || text.startsWith("/*", i))) {
        if (text.startsWith("/*", i)) {
          int end = text.indexOf("*/", i + 2);
          if (end < 0) {
            throw new ScriptException("Comment is not closed: " + text.substring(i));
          }
          i = end + 2;
        } else {
          i++;
        }
      }
      String prepended = text.substring(start, i);
      if (i == text.length()) {
        tokens.add(new TokenText(prepended, "", Token.EOF));
        return tokens;
      }
      int begin = i;
      char c = text.charAt(i);
      Object token = null;
      if (c == '"') {
        StringBuilder value = new StringBuilder();
        while (true) {
          int quote = text.indexOf('"', i + 1);
          if (quote < 0) {
            throw new ScriptException("Text is not closed: " + text.substring(begin));
          }
          value.append(text, i + 1, quote);
          i = quote + 1;
          if (i == text.length() || text.charAt(i) != '"') {
            break;
          }
          value.append('"');
        }
        token = value.toString();
      } else if (Character.isDigit(c)) {
        i = endOfDigits(text, i);
        if (i + 1 < text.length() && text.charAt(i) == '.' && Character.isDigit(text.charAt(i + 1))) {
          i = endOfDigits(text, i + 1);
        }
        String number = text.substring(begin, i);
        token = number.contains(".") ? (Object) Double.valueOf(number) : (Object) Integer.valueOf(number);
      } else if (Character.isLetter(c) || c == '_') {
        i = endOfName(text, i);
        Domain domain = Domain.FN;
        String name = text.substring(begin, i);
        if (i < text.length() && text.charAt(i) == '!') {
          domain = Domain.forPrefix(name);
          if (domain == null) {
            throw new ScriptException("Unknown domain: " + name);
          }
          int nameStart = i + 1;
          i = endOfName(text, nameStart);
          name = text.substring(nameStart, i);
        }
        token = new Id(domain, name, text.substring(begin, i));
      } else {
        for (Token punctuation : Token.values()) {
          if (punctuation != Token.EOF && text.startsWith(punctuation.text, i)) {
            token = punctuation;
            i += punctuation.text.length();
            break;
          }
        }
        if (token == null) {
          throw new ScriptException("Unexpected character: " + c);
        }
      }
      tokens.add(new TokenText(prepended, text.substring(begin, i), token));
    }
  }

  private static int endOfDigits(String text, int i) {
    while (i < text.length() && Character.isDigit(text.charAt(i))) {
      i++;
    }
    return i;
  }

  private static int endOfName(String text, int i) {
    while (i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_')) {
      i++;
    }
    return i;
  }
}
