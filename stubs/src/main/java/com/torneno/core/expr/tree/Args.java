// Stand-in for the host expression platform: the arguments of a call as written, with their
// names and the tokens that open and close them.
package com.torneno.core.expr.tree;

import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.ScriptException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Args {
  private final TokenText open;
  private final Tree[] body;
  private final String[] keywords;
  private final TokenText close;

  public Args(TokenText open, Tree[] body, String[] keywords, TokenText close) {
    this.open = open;
    this.body = body;
    this.keywords = keywords;
    this.close = close;
  }

  /** Positional arguments of a call to the named function. */
  public static Args newInstance(String name, Tree[] body) {
    return new Args(new TokenText("("), body, null, new TokenText(")"));
  }

  public Tree[] getBody() {
    return body;
  }

  /** The names of the arguments, null for a positional one; null when no argument is named. */
  public String[] getKeywords() {
    return keywords;
  }

  Args withBody(Tree[] newBody) {
    return new Args(open, newBody, keywords, close);
  }

  public void appendTo(StringBuilder sb, boolean withPrepended) {
    if (open != null) {
      sb.append(open.toString(withPrepended));
    }
    for (Tree argument : body) {
      sb.append(argument.toString(withPrepended));
    }
    if (close != null) {
      sb.append(close.toString(withPrepended));
    }
  }

  /**
   * Puts arguments into the order of the expected keywords: a positional one stays in its place,
   * a named one goes to its keyword's place, and places left empty get the gap.
   */
  public static <T> T[] reorder(T[] arguments, String[] keywords, String[] expected, T gap) throws ScriptException {
    if (keywords == null) {
      return arguments;
    }
    List<T> ordered = new ArrayList<>();
    for (int i = 0; i < arguments.length; i++) {
      int place = keywords[i] == null ? i : indexOf(expected, keywords[i]);
      if (place < 0) {
        throw new ScriptException("Unknown keyword: " + keywords[i]);
      }
      while (ordered.size() <= place) {
        ordered.add(gap);
      }
      ordered.set(place, arguments[i]);
    }
    return ordered.toArray(Arrays.copyOf(arguments, 0));
  }

  private static int indexOf(String[] expected, String keyword) {
    for (int i = 0; expected != null && i < expected.length; i++) {
      if (expected[i].equalsIgnoreCase(keyword)) {
        return i;
      }
    }
    return -1;
  }
}
