/*
 * Spring configuration for user filters. It creates the three filter type beans and gathers them
 * into a registry, which the function that turns a filter configuration into its
 * visibility-ignoring expression depends on. It also exposes that function and the field-error
 * function to the expression engine through one function supplier, and declares the date-range
 * filter feature toggle.
 */
package com.talsatra.xbr.filter;

import com.talsatra.xbr.filter.function.ConvertUserFilterConfigToVisibilityIgnoringExprFn;
import com.talsatra.xbr.filter.function.ThrowExceptionOnUserFilterFieldErrorFunction;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.features.internal.FeatureToggleDefinition;
import com.google.common.collect.ImmutableMap;

import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ExpressionBackedRecordsFilterSpringConfig {

  /**
   * Functions are looked up by their FN_ID; ImmutableMap.Builder.build throws if two ids are
   * equal.
   */
  @Bean
  public FunctionSupplier expressionBackedRecordsFilterFunctionSupplier(
      ConvertUserFilterConfigToVisibilityIgnoringExprFn convertUserFilterConfigToVisibilityIgnoringExprFn,
      ThrowExceptionOnUserFilterFieldErrorFunction throwExceptionOnUserFilterFieldErrorFunction) {
    final ImmutableMap<Id, Function> functionMap = ImmutableMap.<Id, Function>builder()
        .put(ConvertUserFilterConfigToVisibilityIgnoringExprFn.FN_ID, convertUserFilterConfigToVisibilityIgnoringExprFn)
        .put(ThrowExceptionOnUserFilterFieldErrorFunction.FN_ID, throwExceptionOnUserFilterFieldErrorFunction)
        .build();
    return new FunctionSupplier(functionMap);
  }

  @Bean
  public ConvertUserFilterConfigToVisibilityIgnoringExprFn convertUserFilterConfigToVisibilityIgnoringExprFn(
      FilterTypeRegistry filterTypeRegistry) {
    return new ConvertUserFilterConfigToVisibilityIgnoringExprFn(filterTypeRegistry);
  }

  @Bean
  public ThrowExceptionOnUserFilterFieldErrorFunction throwExceptionOnUserFilterFieldErrorFunction() {
    return new ThrowExceptionOnUserFilterFieldErrorFunction();
  }

  /**
   * Each FilterType bean here ends up in the list injected into filterTypeRegistry, so a new
   * filter type only needs a bean of this kind.
   */
  @Bean
  public FilterType dropdownFilterType() {
    return new DropdownFilterType();
  }

  @Bean
  public FilterType dateRangeFilterType() {
    return new DateRangeFilterType();
  }

  @Bean
  public FilterType freeformTextFilterType() {
    return new FreeformTextFilterType();
  }

  /**
   * Spring injects every FilterType bean. The registry fails at construction if two of them share
   * a rule name (ignoring case) or an id.
   */
  @Bean
  public FilterTypeRegistry filterTypeRegistry(List<FilterType> filterTypes) {
    return new FilterTypeRegistryImpl(filterTypes);
  }

  /**
   * Declared package-private, unlike the other beans. Spring still registers it, with the toggle
   * key and true passed to the definition.
   */
  @Bean
  FeatureToggleDefinition dateRangeFilterFeatureToggle() {
    return new FeatureToggleDefinition("ae.data-integrations.date-range-filter", true);
  }
}
