// Stand-in for the host expression platform: a special function that expressions may call.
package com.torneno.core.expr.tree;

import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.TalsatraScriptContext;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.portable.Type;

public abstract class PublicSpecialFunction extends SpecialFunction {
  protected PublicSpecialFunction(EvalPath lexicalEvalPath, TalsatraScriptContext lexicalContext, TokenText source, Id id, Args args) {
    super(lexicalEvalPath, lexicalContext, source, id, args);
  }

  protected PublicSpecialFunction(SpecialFunction copy, Type castType) {
    super(copy, castType);
  }

  protected PublicSpecialFunction(SpecialFunction copy, Tree[] body) {
    super(copy, body);
  }
}
