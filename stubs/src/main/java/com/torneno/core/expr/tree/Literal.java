// Stand-in for the host expression platform: a text or number literal.
package com.torneno.core.expr.tree;

import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.TalsatraScriptContext;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

public class Literal extends Tree {
  private final Value value;

  public Literal(TokenText source) {
    super(source, null, null);
    Object token = source.getToken();
    Type type = token instanceof String ? Type.STRING : token instanceof Integer ? Type.INTEGER : Type.DOUBLE;
    this.value = type.valueOf(token);
  }

  public Value getValue() {
    return value;
  }

  @Override
  public Value eval(EvalPath evalPath, TalsatraScriptContext context) {
    return value;
  }
}
