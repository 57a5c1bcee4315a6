// Stand-in for the host expression platform: what the host registered from the Spring beans of
// its plug-ins (functions, special functions, the rule store), and the reevaluation metrics.
package com.torneno.core.expr;

import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.fn.SpecialFunctionSupplier;
import com.torneno.core.expr.tree.SpecialFactory;
import com.torneno.core.monitoring.ReevaluationMetrics;
import com.torneno.rules.expressions.ExpressionRuleService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.ListableBeanFactory;

public class ExpressionEnvironment {
  private static volatile ExpressionEnvironment installed;

  private final Map<Id, Function> functions = new HashMap<>();
  private final Map<Id, SpecialFactory> specialFactories = new HashMap<>();
  private final ExpressionRuleService ruleService;
  private final ReevaluationMetrics reevaluationMetrics = new ReevaluationMetrics();

  private ExpressionEnvironment(ListableBeanFactory beans) {
    beans.getBeansOfType(FunctionSupplier.class).values().forEach(s -> functions.putAll(s.getFunctions()));
    beans.getBeansOfType(SpecialFunctionSupplier.class).values().forEach(s -> specialFactories.putAll(s.getFactories()));
    ruleService = beans.getBean(ExpressionRuleService.class);
  }

  /** Registers what the beans supply and makes it the environment that design-time parsing reads. */
  public static ExpressionEnvironment install(ListableBeanFactory beans) {
    installed = new ExpressionEnvironment(beans);
    return installed;
  }

  public static ExpressionEnvironment getInstalled() {
    return installed;
  }

  /** The function registered under the id, or null. */
  public Function getFunction(Id id) {
    return functions.get(id);
  }

  /** The special function factory registered under the id, or null. */
  public SpecialFactory getSpecialFactory(Id id) {
    return specialFactories.get(id);
  }

  public ExpressionRuleService getRuleService() {
    return ruleService;
  }

  public ReevaluationMetrics getReevaluationMetrics() {
    return reevaluationMetrics;
  }
}
