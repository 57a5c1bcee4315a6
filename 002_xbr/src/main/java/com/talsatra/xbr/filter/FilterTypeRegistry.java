/*
 * Looks up a filter type by its rule name or by its type id.
 */
package com.talsatra.xbr.filter;

import com.talsatra.xbr.filter.model.UserFilterConfiguration;

public interface FilterTypeRegistry {
  FilterType getFilterType(String ruleName);
  FilterType getFilterType(UserFilterConfiguration.FilterTypeId filterTypeId);
}
