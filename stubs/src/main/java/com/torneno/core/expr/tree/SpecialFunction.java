// Stand-in for the host expression platform: a function that is its own parse tree node and gets
// its arguments unevaluated.
package com.torneno.core.expr.tree;

import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.TalsatraScriptContext;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.Objects;

public abstract class SpecialFunction extends Tree {
  private final Type castType;

  protected SpecialFunction(EvalPath lexicalEvalPath, TalsatraScriptContext lexicalContext, TokenText source, Id id, Args args) {
    super(source, id, args);
    this.castType = null;
  }

  protected SpecialFunction(SpecialFunction copy, Type castType) {
    super(copy, copy.args);
    this.castType = castType;
  }

  protected SpecialFunction(SpecialFunction copy, Tree[] body) {
    super(copy, copy.args.withBody(body));
    this.castType = copy.castType;
  }

  public abstract Tree withChildren(Tree[] body);

  public abstract Tree withCastType(Type castType);

  protected boolean sameCastType(Type type) {
    return Objects.equals(castType, type);
  }

  @Override
  public Value eval(EvalPath evalPath, TalsatraScriptContext context) throws ScriptException {
    return eval0(evalPath, context, getBody());
  }

  public abstract Value eval0(EvalPath evalPath, TalsatraScriptContext context, Tree[] body) throws ScriptException;

  protected abstract Value eval(EvalPath evalPath, TalsatraScriptContext context, Value[] body) throws ScriptException;

  protected abstract String[] getExpectedKeywords();

  /** Puts the unevaluated arguments into the order of the expected keywords. */
  protected Tree[] reorderKeywords(Tree[] body) throws ScriptException {
    return Args.reorder(body, getKeywords(), getExpectedKeywords(), null);
  }

  protected abstract Tree defer0(EvalPath lexicalEvalPath, TalsatraScriptContext lexicalContext);
}
