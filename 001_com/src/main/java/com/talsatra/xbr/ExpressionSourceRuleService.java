package com.talsatra.xbr;

import java.util.List;

/**
 * Both lookups take the UUID as a String, so callers pass its text form rather than a
 * java.util.UUID object.
 */
public interface ExpressionSourceRuleService {

  /**
   * Given a {@link java.util.UUID} that corresponds to an Expression source, return the inputs specially for the record source data model
   * @param uuid the UUID of the Expression rule being referenced
   * @return a list of inputs
   */
  List<ExpressionSourceRuleInput> getRuleInputs(String uuid);

  /**
   * Given a {@link java.util.UUID} that corresponds to an Expression source, return the display name
   * of the rule
   * @param uuid the UUID of the Expression rule being referenced
   * @return the name of the rule
   */
  String getRuleDisplayName(String uuid);
}
