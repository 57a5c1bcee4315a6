/*
 * Checks what Example.start wires and what Example.main prints. The first test installs the
 * environment and checks that each function id resolves to its class. It also checks that
 * hideFromMetrics comes from a special factory, that the registry resolves rule names and type
 * ids, and that the toggle and adapter beans are present. The second test feeds main two lines
 * through redirected standard streams and compares the printed value and error line.
 */
package com.talsatra.xbr.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talsatra.xbr.ExpressionSourceRuleService;
import com.talsatra.xbr.ExpressionSourceRuleServiceAdapter;
import com.talsatra.xbr.filter.DateRangeFilterType;
import com.talsatra.xbr.filter.DropdownFilterType;
import com.talsatra.xbr.filter.FilterTypeRegistry;
import com.talsatra.xbr.filter.FreeformTextFilterType;
import com.talsatra.xbr.filter.function.ConvertUserFilterConfigToVisibilityIgnoringExprFn;
import com.talsatra.xbr.filter.function.ThrowExceptionOnUserFilterFieldErrorFunction;
import com.talsatra.xbr.filter.model.UserFilterConfiguration.FilterTypeId;
import com.talsatra.xbr.shared.HideFromMetricsFn;
import com.talsatra.xbr.source.functions.GenerateSourceExpressionFromConfigurationFunction;
import com.talsatra.xbr.source.functions.SourceExpressionToConfigurationFunction;
import com.torneno.core.expr.ExpressionEnvironment;
import com.torneno.features.internal.FeatureToggleDefinition;
import com.torneno.rules.expressions.ExpressionRuleService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class ExampleTest {

  @Test
  void oneImportWiresEverything() {
    try (AnnotationConfigApplicationContext spring = Example.start(new ExpressionRuleService())) {
      ExpressionEnvironment environment = ExpressionEnvironment.install(spring);
      assertInstanceOf(GenerateSourceExpressionFromConfigurationFunction.class,
          environment.getFunction(GenerateSourceExpressionFromConfigurationFunction.FN_ID));
      assertInstanceOf(SourceExpressionToConfigurationFunction.class,
          environment.getFunction(SourceExpressionToConfigurationFunction.FN_ID));
      assertInstanceOf(ConvertUserFilterConfigToVisibilityIgnoringExprFn.class,
          environment.getFunction(ConvertUserFilterConfigToVisibilityIgnoringExprFn.FN_ID));
      assertInstanceOf(ThrowExceptionOnUserFilterFieldErrorFunction.class,
          environment.getFunction(ThrowExceptionOnUserFilterFieldErrorFunction.FN_ID));
      // HideFromMetricsFn is not looked up with getFunction; a new instance is made through its
      // special factory.
      assertInstanceOf(HideFromMetricsFn.class, environment.getSpecialFactory(HideFromMetricsFn.FN_ID).newInstance());

      FilterTypeRegistry registry = spring.getBean(FilterTypeRegistry.class);
      assertInstanceOf(DropdownFilterType.class, registry.getFilterType("a!xbr_dropdownUserFilter"));
      // An upper-case rule name resolves to the same type, so the name lookup ignores case.
      assertInstanceOf(DateRangeFilterType.class, registry.getFilterType("A!XBR_DATERANGEUSERFILTER"));
      assertInstanceOf(FreeformTextFilterType.class, registry.getFilterType("a!xbr_freeformTextFilter"));
      // Every enum constant must resolve to a type whose getId returns that constant.
      for (FilterTypeId id : FilterTypeId.values()) {
        assertEquals(id, registry.getFilterType(id).getId());
      }

      FeatureToggleDefinition toggle = spring.getBean(FeatureToggleDefinition.class);
      assertEquals("ae.data-integrations.date-range-filter", toggle.getKey());
      assertTrue(toggle.getDefaultValue());
      assertInstanceOf(ExpressionSourceRuleServiceAdapter.class, spring.getBean(ExpressionSourceRuleService.class));
    }
  }

  @Test
  void mainEvaluatesEachLine() throws Exception {
    // The real streams are saved and restored in finally, so later tests print normally even if
    // main throws.
    InputStream in = System.in;
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    try {
      // The first line evaluates to "x"; the second ends too soon, so main prints "error: " with
      // the parser's message.
      System.setIn(new ByteArrayInputStream("a!hideFromMetrics_talsatra_internal(\"x\")\nfn!sum(1,\n"
          .getBytes(StandardCharsets.UTF_8)));
      System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
      Example.main(new String[0]);
    } finally {
      System.setIn(in);
      System.setOut(out);
    }
    // Carriage returns are removed so the check holds where println writes "\r\n".
    assertEquals("x\nerror: The expression ends too soon\n", printed.toString(StandardCharsets.UTF_8).replace("\r", ""));
  }
}
