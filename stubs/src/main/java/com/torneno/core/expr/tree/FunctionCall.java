// Stand-in for the host expression platform: a call of a function, evaluated through the function
// that the environment registered under its id.
package com.torneno.core.expr.tree;

import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.ExpressionEnvironment;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.TalsatraScriptContext;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

public class FunctionCall extends Tree {
  public FunctionCall(TokenText source, Id id, Args args) {
    super(source, id, args);
  }

  /** A failure of the function is raised as a ScriptException that names the call and keeps the cause. */
  @Override
  public Value eval(EvalPath evalPath, TalsatraScriptContext context) throws ScriptException {
    Tree[] body = getBody();
    Value[] values = new Value[body.length];
    for (int i = 0; i < body.length; i++) {
      values[i] = body[i].eval(evalPath, context);
    }
    ExpressionEnvironment environment = context.getExpressionEnvironment();
    try {
      Function function = environment.getFunction(id);
      if (function == null) {
        throw new ScriptException("Unknown function");
      }
      if (function instanceof PublicFunction) {
        values = Args.reorder(values, getKeywords(), ((PublicFunction) function).getKeywords(), Type.NULL.nullValue());
      }
      environment.getReevaluationMetrics().recordEvaluation(id);
      return function.eval(evalPath, values, context);
    } catch (ScriptException | RuntimeException e) {
      throw new ScriptException(id + ": " + e.getMessage(), e);
    }
  }
}
