/*
 * Spring configuration that imports the filter and source configurations and registers the
 * function that hides generated calls from metrics. It makes that function reachable from the
 * expression engine as a special function looked up by its id.
 */
package com.talsatra.xbr;

import com.talsatra.xbr.filter.ExpressionBackedRecordsFilterSpringConfig;
import com.talsatra.xbr.shared.HideFromMetricsFn;
import com.talsatra.xbr.source.ExpressionBackedRecordsSourceSpringConfig;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.SpecialFunctionSupplier;
import com.torneno.core.expr.tree.SpecialFactory;
import com.google.common.collect.ImmutableMap;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({ExpressionBackedRecordsFilterSpringConfig.class, ExpressionBackedRecordsSourceSpringConfig.class})
public class ExpressionBackedRecordsSpringConfig {
  @Bean
  public HideFromMetricsFn hideFromMetricsFn() {
    return new HideFromMetricsFn();
  }

  @Bean
  public SpecialFunctionSupplier xbrSpecialFunctionSupplier() {
    // The map has a single entry; any further special function needs its own put call with its id
    // and factory before build.
    final ImmutableMap<Id, SpecialFactory> functions =
        ImmutableMap.<Id, SpecialFactory>builder()
            .put(HideFromMetricsFn.FN_ID, HideFromMetricsFn.getSpecialFactory())
            .build();
    return new SpecialFunctionSupplier(functions);
  }
}
