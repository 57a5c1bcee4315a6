/*
 * Converts a date-range user filter between its configuration object and the expression text that
 * stores it. toExpression fills a fixed template in which the filter rule call is the only
 * argument of the hide-from-metrics call. toConfiguration takes a parse tree of that text, treats
 * its first child as the inner rule call, and reads each argument by fixed position. The index
 * constants must follow the argument order of the template, so changing one means changing the
 * other.
 */
package com.talsatra.xbr.filter;

import com.talsatra.xbr.filter.model.UserFilterConfiguration;
import com.talsatra.xbr.filter.model.UserFilterConfiguration.FilterTypeId;
import com.talsatra.xbr.filter.model.UserFilterConfiguration.UserFilterVisibilityType;
import com.talsatra.xbr.filter.model.UserFilterConfigurationBuilder;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.tree.FreeformRule;

public class DateRangeFilterType implements FilterType {

  private static final String DATE_RANGE_USER_FILER_RULE_NAME = "a!xbr_dateRangeUserFilter";
  /**
   * Format positions are 1-based while the index constants below are 0-based child positions, so
   * %1$s (uuid) is child 0 and %9$s (dateRangeTo) is child 8. The uuid, designTimeName,
   * ruleInputName and visibilityType slots are wrapped in quotes. The other slots take raw
   * expression text.
   */
  private static final String DATE_RANGE_EXPRESSION_TEMPLATE =
      "/*XBR_GENERATED_EXPRESSION_PREFIX - bd2419e6-babe-4938-b938-66c5b246d9ed*/"
          + "a!hideFromMetrics_talsatra_internal("
          + DATE_RANGE_USER_FILER_RULE_NAME + "("
          + "uuid:\"%1$s\","
          + "designTimeName:\"%2$s\","
          + "ruleInputName:\"%3$s\","
          + "order:%4$s,"
          + "labelExpression:%5$s,"
          + "visibilityType:\"%6$s\","
          + "visibilityExpression:%7$s,"
          + "dateRangeFrom:%8$s,"
          + "dateRangeTo:%9$s"
          + "))";

  /*
   * 0: uuid
   * 1: designTimeLabel
   * 2: ruleInputName
   * 3: order
   * 4: labelExpression
   * 5: visibilityType
   * 6: visibilityExpression
   * 7: dateRangeFrom
   * 8: dateRangeTo
   */
  private static final int UUID_INDEX = 0;
  private static final int DESIGN_TIME_LABEL_INDEX = 1;
  private static final int RULE_INPUT_NAME_INDEX = 2;
  private static final int ORDER_INDEX = 3;
  private static final int LABEL_EXPRESSION_INDEX = 4;
  private static final int VISIBILITY_TYPE_INDEX = 5;
  private static final int VISIBILITY_EXPRESSION_INDEX = 6;
  /**
   * These two are public, so code outside the class can find the date bounds among the rule
   * arguments.
   */
  public static final int DATE_RANGE_FROM_EXPRESSION_INDEX = 7;
  public static final int DATE_RANGE_TO_EXPRESSION_INDEX = 8;


  @Override
  public String getRuleName() {
    return DATE_RANGE_USER_FILER_RULE_NAME;
  }

  @Override
  public FilterTypeId getId() {
    return FilterTypeId.DATE_RANGE;
  }

  @Override
  public UserFilterConfiguration toConfiguration(Tree parseTree, int order, Long id) {
    // The outer hide-from-metrics call wraps exactly one argument, the inner rule call. If that
    // child is not a FreeformRule, the cast throws ClassCastException.
    final Tree[] children = parseTree.getBody();
    final FreeformRule filterDataNode = (FreeformRule) children[0];

    final Tree[] filterDataChildren = filterDataNode.getBody();

    // valueOf throws IllegalArgumentException if the stored text is not a constant name of
    // UserFilterVisibilityType.
    final UserFilterVisibilityType visibilityType = UserFilterVisibilityType.valueOf(getValueAsStringLiteral(filterDataChildren[VISIBILITY_TYPE_INDEX]));
    // For ALWAYS the stored visibility expression is dropped to null. toExpression writes
    // fn!true() for every type other than EXPRESSION, so the null never reaches the output.
    final String visibilityExpression = UserFilterVisibilityType.ALWAYS.equals(visibilityType) ? null : getValueAsExpression(filterDataChildren[VISIBILITY_EXPRESSION_INDEX]);
    // Order and id come from the caller, not from the tree; the order argument inside the text is
    // not read back.
    return new UserFilterConfigurationBuilder()
        .setUuid(getValueAsStringLiteral(filterDataChildren[UUID_INDEX]))
        .setDesignTimeName(getValueAsStringLiteral(filterDataChildren[DESIGN_TIME_LABEL_INDEX]))
        .setRuleInputName(getValueAsStringLiteral(filterDataChildren[RULE_INPUT_NAME_INDEX]))
        .setOrder(order)
        .setVisibilityExpression(visibilityExpression)
        .setVisibilityType(visibilityType)
        .setLabelExpression(getValueAsExpression(filterDataChildren[LABEL_EXPRESSION_INDEX]))
        .setFilterTypeId(FilterTypeId.DATE_RANGE)
        .setId(id)
        .setDateRangeFromExpression(getValueAsExpression(filterDataChildren[DATE_RANGE_FROM_EXPRESSION_INDEX]))
        .setDateRangeToExpression(getValueAsExpression(filterDataChildren[DATE_RANGE_TO_EXPRESSION_INDEX]))
        .build();
  }

  @Override
  public String toExpression(UserFilterConfiguration config, boolean shouldIgnoreVisibilityConstraints) {
    // Only EXPRESSION keeps the configured visibility expression; any other type, including a null
    // name, gets fn!true().
    final String visibilityType = config.getVisibilityTypeName();
    final boolean isVisibilityExpression = UserFilterVisibilityType.EXPRESSION.name().equals(visibilityType);
    final String visibilityExpression = isVisibilityExpression ? config.getVisibilityExpression() : TRUE;

    // The template has no slot for shouldIgnoreVisibilityConstraints, so the flag does not change
    // the output. The label is quote-escaped because it sits inside quotes, for example Due "soon"
    // becomes Due ""soon"". Expression slots go through replaceIfNull, so an empty one becomes the
    // unspecified placeholder call.
    return String.format(DATE_RANGE_EXPRESSION_TEMPLATE,
        config.getUuid(),
        escapeQuotes(config.getDesignTimeLabel()),
        config.getRuleInputName(),
        config.getOrder(),
        replaceIfNull(config.getLabelExpression()),
        visibilityType,
        replaceIfNull(visibilityExpression),
        replaceIfNull(config.getDateRangeFromExpression()),
        replaceIfNull(config.getDateRangeToExpression()));
  }
}
