/*
 * Registers the two converters between source configurations and generated expressions, and the
 * two expression functions built on them. It then exposes both functions through one
 * FunctionSupplier, keyed by each function's FN_ID. Spring injects each converter bean into its
 * function bean, and the function beans into the supplier.
 */
package com.talsatra.xbr.source;

import com.talsatra.xbr.source.functions.GenerateSourceExpressionFromConfigurationFunction;
import com.talsatra.xbr.source.functions.SourceExpressionToConfigurationFunction;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.google.common.collect.ImmutableMap;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ExpressionBackedRecordsSourceSpringConfig {

  @Bean
  public SourceConfigurationToExpressionConverter configurationToListExpressionConverter() {
    return new SourceConfigurationToExpressionConverter();
  }

  @Bean
  public GenerateSourceExpressionFromConfigurationFunction generateExpressionFromConfigFunction(
      SourceConfigurationToExpressionConverter sourceConfigurationToExpressionConverter
  ) {
    return new GenerateSourceExpressionFromConfigurationFunction(sourceConfigurationToExpressionConverter);
  }

  @Bean
  public SourceExpressionToConfigurationConverter sourceExpressionToConfigurationConverter() {
    return new SourceExpressionToConfigurationConverter();
  }

  @Bean
  public SourceExpressionToConfigurationFunction sourceExpressionToConfigurationFunction(
      SourceExpressionToConfigurationConverter sourceExpressionToConfigurationConverter
  ) {
    return new SourceExpressionToConfigurationFunction(sourceExpressionToConfigurationConverter);
  }

  @Bean
  public FunctionSupplier expressionBackedRecordSourceFunctionSupplier(
      GenerateSourceExpressionFromConfigurationFunction generateSourceExpressionFromConfigurationFunction,
      SourceExpressionToConfigurationFunction sourceExpressionToConfigurationFunction
  ) {
    // ImmutableMap.Builder.build throws on duplicate keys, so the two FN_IDs must differ or
    // startup fails here.
    ImmutableMap<Id, Function> fns = ImmutableMap.<Id, Function>builder()
        .put(GenerateSourceExpressionFromConfigurationFunction.FN_ID, generateSourceExpressionFromConfigurationFunction)
        .put(SourceExpressionToConfigurationFunction.FN_ID, sourceExpressionToConfigurationFunction)
        .build();

    return new FunctionSupplier(fns);
  }

}
