/*
 * Builds a Spring context from a shared rule store, optional extra FunctionSupplier beans and
 * ExpressionBackedRecordsSpringConfig, then installs it as the expression environment behind one
 * script context. eval parses design-time text and evaluates it against that context.
 */
package com.talsatra.xbr;

import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.ExpressionEnvironment;
import com.torneno.core.expr.ParseFactory;
import com.torneno.core.expr.TalsatraScriptContext;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.portable.Value;
import com.torneno.rules.expressions.ExpressionRuleService;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/** Does the host's part for the tests: loads the configuration with a rule store and installs it. */
final class TestHost {
  /**
   * Exposed so that tests can save rule definitions that the configured beans then read.
   */
  final ExpressionRuleService rules = new ExpressionRuleService();
  final AnnotationConfigApplicationContext spring = new AnnotationConfigApplicationContext();
  final TalsatraScriptContext context;

  TestHost(FunctionSupplier... more) {
    // All beans are registered before refresh so that the configuration sees the rule store and
    // every extra supplier.
    spring.registerBean(ExpressionRuleService.class, () -> rules);
    for (FunctionSupplier supplier : more) {
      spring.registerBean(FunctionSupplier.class, () -> supplier);
    }
    spring.register(ExpressionBackedRecordsSpringConfig.class);
    spring.refresh();
    // The environment is installed only from the refreshed context.
    context = new TalsatraScriptContext(ExpressionEnvironment.install(spring));
  }

  Value eval(String expression) throws ScriptException {
    return ParseFactory.createForDesignTime(expression).getParseTree().eval(new EvalPath(), context);
  }
}
