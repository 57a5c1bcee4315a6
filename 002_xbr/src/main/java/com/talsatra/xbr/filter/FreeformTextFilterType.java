/*
 * Converts a freeform text user filter between its configuration and a fn!with expression. That
 * expression stores the uuid, label, visibility expression and visibility type as quoted local
 * values, then calls the filter rule, which evaluates the visibility text through fn!eval.
 * toConfiguration reads those locals back by position. getValue turns each node's source token
 * into text. Unlike the other filter types, there is no hide-from-metrics wrapper, and the label
 * expression is written into the name argument but not read back.
 */
package com.talsatra.xbr.filter;

import com.talsatra.xbr.filter.model.UserFilterConfiguration;
import com.talsatra.xbr.filter.model.UserFilterConfiguration.FilterTypeId;
import com.talsatra.xbr.filter.model.UserFilterConfiguration.UserFilterVisibilityType;
import com.talsatra.xbr.filter.model.UserFilterConfigurationBuilder;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.Tree;

public class FreeformTextFilterType implements FilterType {
  /**
   * %n inserts the platform line separator. Slots 1 to 3 and 5 sit inside quotes, so toExpression
   * quote-escapes them; visibilityType is written as it stands.
   */
  private static final String FREEFORM_TEXT_EXPRESSION_TEMPLATE =
      "fn!with(%n"
      + "  local!uuid: \"%1$s\",%n"
      + "  local!label: \"%2$s\",%n"
      + "  local!visibilityExpression: \"%3$s\",%n"
      + "  local!visibilityType: \"%4$s\",%n"
      + "  a!xbr_freeformTextFilter(%n"
      + "     name: \"%5$s\",%n"
      + "     isVisible: fn!eval(local!visibilityExpression),%n"
      + "     uuid: local!uuid%n"
      + "  )%n"
      + ")%n";

  private static final String FN_TRUE = "fn!true()";

  /*
   * 0: uuid     8d93432c-ac7a-4bfe-82ba-9cde2871cd2f
   * 1: label    this is my label
   * 2: visibilityExpression
   * 3: visibilityType
   */
  private static final int UUID_INDEX = 0;
  private static final int LABEL_INDEX = 1;
  private static final int VISIBILITY_EXPRESSION_INDEX = 2;
  private static final int VISIBILITY_TYPE_INDEX = 3;

  private static final int NAME_INDEX = 0;


  @Override
  public String getRuleName() {
    return "a!xbr_freeformTextFilter";
  }

  @Override
  public FilterTypeId getId() {
    return FilterTypeId.FREEFORM_TEXT;
  }

  @Override
  public UserFilterConfiguration toConfiguration(Tree parseTree, int order, Long id) {
    /*
     * Accepted expression:
     * fn!with(
     *   local!uuid: "8d93432c-ac7a-4bfe-82ba-9cde2871cd2f",
     *   local!label: "this is my label",
     *   local!visibilityExpression: "fn!true()",
     *   local!visibilityType: "EXPRESSION",
     *   a!xbr_freeformTextFilter(
     *      name: "this is my label",
     *      isVisible: fn!eval(local!visibilityExpression),
     *      uuid: local!uuid
     *   )
     * )
     *
     * parseTree.getBody() to retrieve array of all LocalRules (local!uuid: ...., local!label: ....,)
     */
    final Tree[] children = parseTree.getBody();

    // valueOf throws IllegalArgumentException for an unknown visibility type name.
    final UserFilterVisibilityType visibilityType = UserFilterVisibilityType.valueOf(getValue(children[VISIBILITY_TYPE_INDEX]));
    // As in the other filter types, ALWAYS stores no expression.
    final String visibilityExpression = UserFilterVisibilityType.ALWAYS.equals(visibilityType) ? null : getValue(children[VISIBILITY_EXPRESSION_INDEX]);

    return new UserFilterConfigurationBuilder()
        .setUuid(getValue(children[UUID_INDEX]))
        .setOrder(order)
        .setDesignTimeName(getValue(children[LABEL_INDEX]))
        .setVisibilityExpression(visibilityExpression)
        .setVisibilityType(visibilityType)
        .setFilterTypeId(FilterTypeId.FREEFORM_TEXT)
        .setId(id)
        .build();
  }

  @Override
  public String toExpression(UserFilterConfiguration config, boolean shouldIgnoreVisibilityConstraints) {
    final String visibilityType = config.getVisibilityTypeName();
    final boolean isVisibilityExpression = UserFilterVisibilityType.EXPRESSION.name().equals(visibilityType);
    // The visibility expression is stored as a quoted string here. For example, a!x("y") is
    // written as "a!x(""y"")" and run through fn!eval.
    final String visibilityExpression = isVisibilityExpression ? config.getVisibilityExpression() : FN_TRUE;

    // shouldIgnoreVisibilityConstraints has no slot in this template, so it does not change the
    // output.
    return String.format(FREEFORM_TEXT_EXPRESSION_TEMPLATE,
        config.getUuid(),
        escapeQuotes(config.getDesignTimeLabel()),
        escapeQuotes(visibilityExpression),
        visibilityType,
        escapeQuotes(config.getLabelExpression()));
  }

  /**
   * Returns the node's source token as text: an Id gives its original expression, and any other
   * token is cast to String, which throws ClassCastException if it is not one.
   */
  private String getValue(Tree node) {
    if (node.getSource() == null || node.getSource().getToken() == null) {
      throw new RuntimeException("Missing value in the expression node");
    }

    final Object token = node.getSource().getToken();
    if (token instanceof Id) {
      return ((Id) token).getOriginalExpression();
    }

    return (String) token;
  }
}
