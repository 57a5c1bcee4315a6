// Stand-in for the host expression platform: a call #"uuid"(...) of a rule that the rule store
// does not hold.
package com.torneno.core.expr.tree;

import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;

public class InvalidFreeformRule extends Tree {
  public InvalidFreeformRule(TokenText source, Args args) {
    super(source, null, args);
  }
}
