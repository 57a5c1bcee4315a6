/*
 * Turns a source configuration into generated expression text: the shared prefix, then, when a
 * rule uuid is set, a rule reference with one keyword argument per input mapping. For example,
 * uuid "u1" with mappings VARIABLE in→x and EMPTY y gives the prefix followed by
 * #"u1"(in:x,y:fn!null()). SourceExpressionToConfigurationConverter parses this text back, so both
 * must change together.
 */
package com.talsatra.xbr.source;

import static com.talsatra.xbr.shared.ExpressionBackedRecordConstants.XBR_GENERATED_EXPRESSION_PREFIX;

import com.talsatra.xbr.source.model.ExpressionBackedRecordSourceConfiguration;
import com.talsatra.xbr.source.model.InputMapping;
import com.talsatra.xbr.source.model.MappingType;

import java.util.Iterator;
import java.util.List;

public class SourceConfigurationToExpressionConverter {

  /**
   * The rule uuid goes between quotes after "#".
   */
  public static final String RULE_TEMPLATE = "#\"%s\"";
  /**
   * Keyword used when there are no mappings; the reverse converter skips it, ignoring case.
   */
  public static final String PLACEHOLDER_RULE_INPUT = "a47e73f764b5447f6805623af032e5f2b";

  public String convertToExpression(ExpressionBackedRecordSourceConfiguration expressionBackedRecordSourceConfiguration) {
    StringBuilder expressionBuilder = new StringBuilder();

    expressionBuilder.append(XBR_GENERATED_EXPRESSION_PREFIX);

    // A null or empty uuid gives exactly the prefix, which the reverse converter maps back to an
    // empty configuration.
    if (noRuleSelected(expressionBackedRecordSourceConfiguration)) {
      // No rule selected, only the expression prefix is returned
      return expressionBuilder.toString();
    }

    String formattedRule = String.format(RULE_TEMPLATE, expressionBackedRecordSourceConfiguration.getRuleUuid());
    expressionBuilder
        .append(formattedRule)
        .append("(");

    appendRuleInputs(expressionBackedRecordSourceConfiguration, expressionBuilder);

    expressionBuilder.append(")");
    return expressionBuilder.toString();
  }

  private boolean noRuleSelected(ExpressionBackedRecordSourceConfiguration expressionBackedRecordSourceConfiguration) {
    String uuid = expressionBackedRecordSourceConfiguration.getRuleUuid();
    return uuid == null || uuid.isEmpty();
  }

  private void appendRuleInputs(
      ExpressionBackedRecordSourceConfiguration expressionBackedRecordSourceConfiguration,
      StringBuilder expressionBuilder
  ) {
    List<InputMapping> inputMappings = expressionBackedRecordSourceConfiguration.getInputMappings();

    // The mappings list must not be null, since size() is called on it.
    if (expressionBackedRecordSourceConfiguration.getInputMappings().size() == 0) {
      // Gives #"u1"(PLACEHOLDER_RULE_INPUT:fn!null()) for uuid "u1" with no mappings.
      appendDefaultRuleInput(expressionBuilder);
    } else {
      Iterator<InputMapping> iterator = inputMappings.iterator();

      while (iterator.hasNext()) {
        InputMapping inputMapping = iterator.next();

        // The rule input and bound variable are appended as they are, without quoting.
        if (MappingType.VARIABLE.equals(inputMapping.getMappingType())) {
          expressionBuilder
              .append(inputMapping.getRuleInput())
              .append(":")
              .append(inputMapping.getBoundVariable());
        } else if (MappingType.FILTER.equals(inputMapping.getMappingType())) {
          // The filter lookup is wrapped in hideFromMetrics. The reverse converter unwraps it and
          // reads the uuid string literal.
          expressionBuilder
              .append(inputMapping.getRuleInput())
              .append(":")
              .append("a!hideFromMetrics_talsatra_internal(")
              .append("a!rtd_xbr_getFilterValue(filters:rsp!filters,uuid:\"")
              .append(inputMapping.getUuid())
              .append("\")")
              .append(")");
        } else if (MappingType.EMPTY.equals(inputMapping.getMappingType())) {
          expressionBuilder
              .append(inputMapping.getRuleInput())
              .append(":")
              .append("fn!null()");
        } else {
          // A null or unrecognized mapping type fails the whole conversion.
          throw new IllegalStateException("Mapping type must be variable, filter or empty");
        }

        // Commas go only between arguments, so there is none after the last.
        if (iterator.hasNext()) {
          expressionBuilder.append(",");
        }
      }
    }
  }

  private void appendDefaultRuleInput(StringBuilder expressionBuilder) {
    expressionBuilder
        .append(PLACEHOLDER_RULE_INPUT)
        .append(":")
        .append("fn!null()");
  }

}
