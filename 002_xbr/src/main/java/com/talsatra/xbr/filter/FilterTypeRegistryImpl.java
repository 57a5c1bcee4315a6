/*
 * Builds two lookup maps from the filter type list at construction: one keyed by lowercased rule
 * name, one keyed by type id. Rule-name lookup ignores case. Both lookups throw
 * IllegalStateException when nothing matches.
 */
package com.talsatra.xbr.filter;

import com.talsatra.xbr.filter.model.UserFilterConfiguration;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class FilterTypeRegistryImpl implements FilterTypeRegistry {
  private final Map<String, FilterType> ruleNameToFilterType;
  private final Map<UserFilterConfiguration.FilterTypeId, FilterType> filterTypeIdToFilterType;

  public FilterTypeRegistryImpl(List<FilterType> filterTypes) {
    // Collectors.toMap throws IllegalStateException on a duplicate key, so two types whose rule
    // names differ only in case stop construction.
    ruleNameToFilterType = filterTypes.stream()
        .collect(Collectors.toMap(
            f -> f.getRuleName().toLowerCase(),
            f -> f
        ));
    filterTypeIdToFilterType = filterTypes.stream()
        .collect(Collectors.toMap(
            f -> f.getId(),
            f -> f
        ));
  }

  @Override
  public FilterType getFilterType(String ruleName) {
    // The argument is lowercased to match the keys, so "A!XBR_dropdownUserFilter" finds the
    // dropdown type. A null ruleName throws NullPointerException.
    FilterType filterType = ruleNameToFilterType.get(ruleName.toLowerCase());
    if (filterType == null) {
      throw new IllegalStateException("No matching filter type for rule " + ruleName + " found.");
    }

    return filterType;
  }

  @Override
  public FilterType getFilterType(UserFilterConfiguration.FilterTypeId filterTypeId) {
    FilterType filterType = filterTypeIdToFilterType.get(filterTypeId);
    if (filterType == null) {
      throw new IllegalStateException(filterTypeId + " is not a valid filter type.");
    }

    return filterType;
  }
}
