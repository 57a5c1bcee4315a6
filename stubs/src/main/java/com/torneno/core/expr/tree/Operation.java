// Stand-in for the host expression platform: a binary operator and its two operands.
package com.torneno.core.expr.tree;

import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;

public class Operation extends Tree {
  public Operation(TokenText operator, Tree left, Tree right) {
    super(operator, null, new Args(null, new Tree[] {left, right}, null, null));
  }

  @Override
  public void appendBodyString(StringBuilder sb, boolean withPrepended) {
    sb.append(getBody()[0].toString(withPrepended))
        .append(source.toString(withPrepended))
        .append(getBody()[1].toString(withPrepended));
  }
}
