// Stand-in for the host expression platform: an id that is not called, such as rv!x.
package com.torneno.core.expr.tree;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;

public class Variable extends Tree {
  public Variable(TokenText source, Id id) {
    super(source, id, null);
  }
}
