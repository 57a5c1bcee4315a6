package com.talsatra.xbr.example;

import com.talsatra.xbr.ExpressionBackedRecordsCoreSpringConfig;
import com.talsatra.xbr.ExpressionBackedRecordsSpringConfig;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.ExpressionEnvironment;
import com.torneno.core.expr.ParseFactory;
import com.torneno.core.expr.TalsatraScriptContext;
import com.torneno.rules.expressions.ExpressionRuleService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Does the host platform's part: loads the configurations with the host's rule store, installs
 * what they register as the expression environment, then evaluates the expressions read from
 * standard input, one a line, and prints each value or error message.
 */
public final class Example {
  private Example() {
  }

  public static AnnotationConfigApplicationContext start(ExpressionRuleService expressionRuleService) {
    AnnotationConfigApplicationContext spring = new AnnotationConfigApplicationContext();
    spring.registerBean(ExpressionRuleService.class, () -> expressionRuleService);
    spring.register(ExpressionBackedRecordsSpringConfig.class, ExpressionBackedRecordsCoreSpringConfig.class);
    spring.refresh();
    return spring;
  }

  public static void main(String[] args) throws IOException {
    try (AnnotationConfigApplicationContext spring = start(new ExpressionRuleService())) {
      TalsatraScriptContext context = new TalsatraScriptContext(ExpressionEnvironment.install(spring));
      BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
      for (String line = input.readLine(); line != null; line = input.readLine()) {
        try {
          System.out.println(ParseFactory.createForDesignTime(line).getParseTree().eval(new EvalPath(), context));
        } catch (Exception e) {
          System.out.println("error: " + e.getMessage());
        }
      }
    }
  }
}
