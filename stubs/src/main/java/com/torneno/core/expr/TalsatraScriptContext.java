// Stand-in for the host expression platform: the context an expression is evaluated in.
package com.torneno.core.expr;

public class TalsatraScriptContext {
  private final ExpressionEnvironment expressionEnvironment;

  public TalsatraScriptContext(ExpressionEnvironment expressionEnvironment) {
    this.expressionEnvironment = expressionEnvironment;
  }

  public ExpressionEnvironment getExpressionEnvironment() {
    return expressionEnvironment;
  }
}
