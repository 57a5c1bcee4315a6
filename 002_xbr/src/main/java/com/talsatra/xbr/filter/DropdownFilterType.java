/*
 * Converts a dropdown user filter between its configuration object and the expression text that
 * stores it. toExpression fills a template in which the dropdown rule call is wrapped inside the
 * hide-from-metrics call. toConfiguration reads the inner call's arguments back from a parse tree
 * by fixed position. Argument order in the template and the index constants must stay aligned. The
 * template carries one more argument than is read back: the visibility-constraint flag, which is
 * written fresh each time toExpression runs.
 */
package com.talsatra.xbr.filter;

import com.talsatra.xbr.filter.model.UserFilterConfiguration;
import com.talsatra.xbr.filter.model.UserFilterConfiguration.FilterTypeId;
import com.talsatra.xbr.filter.model.UserFilterConfiguration.UserFilterVisibilityType;
import com.talsatra.xbr.filter.model.UserFilterConfigurationBuilder;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.tree.FreeformRule;

public class DropdownFilterType implements FilterType {
  private static final String DROPDOWN_USER_FILER_RULE_NAME = "a!xbr_dropdownUserFilter";
  /**
   * Eleven 1-based placeholders. %1$s to %10$s map to child indexes 0 to 9; %11$s
   * (shouldIgnoreVisibilityConstraints) has no index because toConfiguration does not read it. The
   * uuid, designTimeName, ruleInputName and visibilityType slots are quoted; the rest are raw
   * expression text.
   */
  private static final String DROPDOWN_EXPRESSION_TEMPLATE =
      "/*XBR_GENERATED_EXPRESSION_PREFIX - bd2419e6-babe-4938-b938-66c5b246d9ed*/"
      + "a!hideFromMetrics_talsatra_internal("
      + DROPDOWN_USER_FILER_RULE_NAME + "("
      + "uuid:\"%1$s\","
      + "designTimeName:\"%2$s\","
      + "ruleInputName:\"%3$s\","
      + "order:%4$s,"
      + "labelExpression:%5$s,"
      + "visibilityType:\"%6$s\","
      + "visibilityExpression:%7$s,"
      + "allowMultipleSelections:%8$s,"
      + "choicesExpression:%9$s,"
      + "defaultChoiceExpression:%10$s,"
      + "shouldIgnoreVisibilityConstraints:%11$s"
      + "))";

  /*
   * 0: uuid
   * 1: designTimeLabel
   * 2: ruleInputName
   * 3: order
   * 4: labelExpression
   * 5: visibilityType
   * 6: visibilityExpression
   * 7: allowMultipleSelections
   * 8: optionsExpression
   * 9: defaultOptionExpression
   */

  private static final int UUID_INDEX = 0;
  private static final int DESIGN_TIME_LABEL_INDEX = 1;
  private static final int RULE_INPUT_NAME_INDEX = 2;
  private static final int ORDER_INDEX = 3;
  private static final int LABEL_EXPRESSION_INDEX = 4;
  private static final int VISIBILITY_TYPE_INDEX = 5;
  private static final int VISIBILITY_EXPRESSION_INDEX = 6;
  private static final int ALLOW_MULTIPLE_SELECTIONS_INDEX = 7;
  private static final int OPTIONS_EXPRESSION_INDEX = 8;
  /**
   * Index 10, the trailing shouldIgnoreVisibilityConstraints argument, is not listed because it is
   * not part of the stored configuration.
   */
  private static final int DEFAULT_OPTION_EXPRESSION_INDEX = 9;


  @Override
  public String getRuleName() {
    return DROPDOWN_USER_FILER_RULE_NAME;
  }

  @Override
  public FilterTypeId getId() {
    return FilterTypeId.DROPDOWN;
  }

  @Override
  public UserFilterConfiguration toConfiguration(Tree parseTree, int order, Long id) {
    final Tree[] children = parseTree.getBody();

    // The single child of the outer call must be the rule call; otherwise the cast throws
    // ClassCastException.
    final FreeformRule filterDataNode = (FreeformRule) children[0];

    final Tree[] filterDataChildren = filterDataNode.getBody();

    // valueOf throws IllegalArgumentException for text that is not a visibility type name.
    final UserFilterVisibilityType visibilityType = UserFilterVisibilityType.valueOf(getValueAsStringLiteral(filterDataChildren[VISIBILITY_TYPE_INDEX]));
    // ALWAYS stores no expression, matching toExpression, which writes fn!true() for any
    // non-EXPRESSION type.
    final String visibilityExpression = UserFilterVisibilityType.ALWAYS.equals(visibilityType) ? null : getValueAsExpression(filterDataChildren[VISIBILITY_EXPRESSION_INDEX]);

    // allowMultipleSelections is read with getValueAsBooleanLiteral because the template writes it
    // as fn!true() or fn!false(), a function call rather than a literal. Order and id come from
    // the caller.
    return new UserFilterConfigurationBuilder()
                    .setUuid(getValueAsStringLiteral(filterDataChildren[UUID_INDEX]))
                    .setDesignTimeName(getValueAsStringLiteral(filterDataChildren[DESIGN_TIME_LABEL_INDEX]))
                    .setRuleInputName(getValueAsStringLiteral(filterDataChildren[RULE_INPUT_NAME_INDEX]))
                    .setOrder(order)
                    .setVisibilityExpression(visibilityExpression)
                    .setOptionsExpression(getValueAsExpression(filterDataChildren[OPTIONS_EXPRESSION_INDEX]))
                    .setVisibilityType(visibilityType)
                    .setLabelExpression(getValueAsExpression(filterDataChildren[LABEL_EXPRESSION_INDEX]))
                    .setAllowMultipleSelections(getValueAsBooleanLiteral(filterDataChildren[ALLOW_MULTIPLE_SELECTIONS_INDEX]))
                    .setDefaultOptionExpression(getValueAsExpression(filterDataChildren[DEFAULT_OPTION_EXPRESSION_INDEX]))
                    .setFilterTypeId(FilterTypeId.DROPDOWN)
                    .setId(id)
                    .build();
  }

  @Override
  public String toExpression(UserFilterConfiguration config, boolean shouldIgnoreVisibilityConstraints) {
    final String visibilityType = config.getVisibilityTypeName();
    final boolean isVisibilityExpression = UserFilterVisibilityType.EXPRESSION.name().equals(visibilityType);
    final String visibilityExpression = isVisibilityExpression ? config.getVisibilityExpression() : TRUE;
    // A null Boolean counts as false, so the slot always receives fn!true() or fn!false().
    final boolean allowMultipleSelections = config.isAllowMultipleSelections() != null && config.isAllowMultipleSelections();

    // Arguments follow placeholder order. Expression slots pass through replaceIfNull, so an empty
    // options or default-option expression becomes the unspecified placeholder call, which
    // getValueAsExpression strips again when reading back.
    return String.format(DROPDOWN_EXPRESSION_TEMPLATE,
            config.getUuid(),
            escapeQuotes(config.getDesignTimeLabel()),
            config.getRuleInputName(),
            config.getOrder(),
            replaceIfNull(config.getLabelExpression()),
            visibilityType,
            replaceIfNull(visibilityExpression),
            allowMultipleSelections ? TRUE : FALSE,
            replaceIfNull(config.getOptionsExpression()),
            replaceIfNull(config.getDefaultOptionExpression()),
            shouldIgnoreVisibilityConstraints ? TRUE : FALSE);
  }
}
