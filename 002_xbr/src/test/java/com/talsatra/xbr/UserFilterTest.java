/*
 * Three filter configurations (dropdown, date range and freeform text) are written to expressions
 * by the convert function. They are then read back by the filter type that the FilterTypeRegistry
 * finds for the rule call in the parsed tree. The tests check the written text for each type,
 * round-trip equality, quote handling, the refusal of user expressions that do not parse, the
 * registry's refusal of unknown lookups, and the container's ordering by order and its map round
 * trip.
 */
package com.talsatra.xbr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talsatra.xbr.filter.FilterTypeRegistry;
import com.talsatra.xbr.filter.function.ConvertUserFilterConfigToVisibilityIgnoringExprFn;
import com.talsatra.xbr.filter.model.UserFilterConfiguration;
import com.talsatra.xbr.filter.model.UserFilterConfiguration.FilterTypeId;
import com.talsatra.xbr.filter.model.UserFilterConfiguration.UserFilterVisibilityType;
import com.talsatra.xbr.filter.model.UserFilterConfigurationsContainer;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.ParseFactory;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.tree.FunctionCall;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class UserFilterTest {
  /**
   * Visibility is EXPRESSION, so the visibility expression is kept, and the default option is a
   * bare comment; the order 2 and id 7 are passed again to toConfiguration when reading back.
   */
  private static final UserFilterConfiguration DROPDOWN = UserFilterConfiguration.builder()
      .setUuid("d-1").setDesignTimeName("Status").setRuleInputName("status").setOrder(2)
      .setLabelExpression("\"Status of \" & ri!name /* shown */")
      .setVisibilityType(UserFilterVisibilityType.EXPRESSION).setVisibilityExpression("ri!count >= 1")
      .setAllowMultipleSelections(true).setOptionsExpression("{\"Open\", (\"Closed\")}")
      .setDefaultOptionExpression("/* none yet */").setFilterTypeId(FilterTypeId.DROPDOWN).setId(7L).build();
  /**
   * Visibility is ALWAYS, so "ri!ignored" is replaced by fn!true() in the written text and is
   * absent after reading back.
   */
  private static final UserFilterConfiguration DATE_RANGE = UserFilterConfiguration.builder()
      .setUuid("r-1").setDesignTimeName("Created").setRuleInputName("created").setOrder(1)
      .setVisibilityType(UserFilterVisibilityType.ALWAYS).setVisibilityExpression("ri!ignored")
      .setDateRangeFromExpression("fn!today() - 30").setDateRangeToExpression("fn!today() /* now */")
      .setFilterTypeId(FilterTypeId.DATE_RANGE).setId(8L).build();
  /**
   * Has no rule input name and no id, so it is read back with a null id.
   */
  private static final UserFilterConfiguration FREEFORM_TEXT = UserFilterConfiguration.builder()
      .setUuid("t-1").setDesignTimeName("Search").setOrder(3).setLabelExpression("Search text")
      .setVisibilityType(UserFilterVisibilityType.EXPRESSION).setVisibilityExpression("ri!show")
      .setFilterTypeId(FilterTypeId.FREEFORM_TEXT).build();

  private final TestHost host = new TestHost();
  private final FilterTypeRegistry registry = host.spring.getBean(FilterTypeRegistry.class);

  /**
   * Calls the convert function with the configuration as one MAP value; for dropdowns it writes
   * shouldIgnoreVisibilityConstraints as fn!true().
   */
  private String toExpression(UserFilterConfiguration configuration) throws ScriptException {
    Value map = Type.MAP.valueOf(configuration.toMap());
    return (String) host.context.getExpressionEnvironment().getFunction(ConvertUserFilterConfigToVisibilityIgnoringExprFn.FN_ID)
        .eval(new EvalPath(), new Value[] {map}, host.context).getValue();
  }

  /** The host's way back: the filter type named by the rule call in the expression reads it. */
  private UserFilterConfiguration toConfiguration(String expression, int order, Long id) throws ScriptException {
    Tree tree = ParseFactory.createForDesignTime(expression).getParseTree();
    // When the top of the tree is a FunctionCall, the rule call is taken from body index 4,
    // otherwise from index 0; its id names the filter type.
    Tree ruleCall = tree instanceof FunctionCall ? tree.getBody()[4] : tree.getBody()[0];
    // The filter type rebuilds the configuration from the whole tree together with the order and
    // id given here.
    return registry.getFilterType(ruleCall.getId().toString()).toConfiguration(tree, order, id);
  }

  @Test
  void functionWritesExpressionOfEachType() throws ScriptException {
    // After the marker the call is wrapped in the hiding function. A missing label is written as
    // an empty hidden call, ALWAYS visibility becomes fn!true(), and user expressions, comments
    // included, are copied verbatim.
    assertEquals("/*XBR_GENERATED_EXPRESSION_PREFIX - bd2419e6-babe-4938-b938-66c5b246d9ed*/"
        + "a!hideFromMetrics_talsatra_internal(a!xbr_dateRangeUserFilter(uuid:\"r-1\",designTimeName:\"Created\","
        + "ruleInputName:\"created\",order:1,labelExpression:a!hideFromMetrics_talsatra_internal(),"
        + "visibilityType:\"ALWAYS\",visibilityExpression:fn!true(),dateRangeFrom:fn!today() - 30,"
        + "dateRangeTo:fn!today() /* now */))", toExpression(DATE_RANGE));

    String dropdown = toExpression(DROPDOWN);
    assertTrue(dropdown.contains("labelExpression:\"Status of \" & ri!name /* shown */,"));
    // A comment-only default is kept and followed by an empty hidden call, so the argument still
    // has a value.
    assertTrue(dropdown.contains("defaultChoiceExpression:/* none yet */a!hideFromMetrics_talsatra_internal(),"));
    assertTrue(dropdown.endsWith("shouldIgnoreVisibilityConstraints:fn!true()))"));
    // The filter type's own toExpression with false gives the same text except that the ignore
    // flag is fn!false().
    assertEquals(dropdown.replace("Constraints:fn!true()", "Constraints:fn!false()"),
        registry.getFilterType(FilterTypeId.DROPDOWN).toExpression(DROPDOWN, false));

    assertTrue(toExpression(FREEFORM_TEXT).contains("a!xbr_freeformTextFilter("));
  }

  @Test
  void readsConfigurationBackForEachType() throws ScriptException {
    assertEquals(DROPDOWN, toConfiguration(toExpression(DROPDOWN), 2, 7L));
    // The date range is read back with an empty label, taken from the empty hidden call, and no
    // visibility expression.
    assertEquals(UserFilterConfiguration.builder()
        .setUuid("r-1").setDesignTimeName("Created").setRuleInputName("created").setOrder(1).setLabelExpression("")
        .setVisibilityType(UserFilterVisibilityType.ALWAYS)
        .setDateRangeFromExpression("fn!today() - 30").setDateRangeToExpression("fn!today() /* now */")
        .setFilterTypeId(FilterTypeId.DATE_RANGE).setId(8L).build(), toConfiguration(toExpression(DATE_RANGE), 1, 8L));
    // The expected value has no label, so the freeform round trip drops "Search text".
    assertEquals(UserFilterConfiguration.builder()
        .setUuid("t-1").setDesignTimeName("Search").setOrder(3)
        .setVisibilityType(UserFilterVisibilityType.EXPRESSION).setVisibilityExpression("ri!show")
        .setFilterTypeId(FilterTypeId.FREEFORM_TEXT).build(), toConfiguration(toExpression(FREEFORM_TEXT), 3, null));
  }

  @Test
  void quotesInLabelsAndVisibilityReadBack() throws ScriptException {
    UserFilterConfiguration freeformText = UserFilterConfiguration.builder()
        .setUuid("t-2").setDesignTimeName("Say \"hi\"").setOrder(4).setLabelExpression("\"Search\"")
        .setVisibilityType(UserFilterVisibilityType.EXPRESSION).setVisibilityExpression("ri!name = \"x\"")
        .setFilterTypeId(FilterTypeId.FREEFORM_TEXT).build();
    UserFilterConfiguration readBack = toConfiguration(toExpression(freeformText), 4, null);
    // Quotes in the name and in the visibility expression survive writing and reading;
    // getDesignTimeLabel returns what setDesignTimeName set.
    assertEquals("Say \"hi\"", readBack.getDesignTimeLabel());
    assertEquals("ri!name = \"x\"", readBack.getVisibilityExpression());

    // Repeats the name quote check for the other two types, using configurations that set only
    // uuid, name, order and type.
    for (FilterTypeId type : List.of(FilterTypeId.DROPDOWN, FilterTypeId.DATE_RANGE)) {
      UserFilterConfiguration configuration = UserFilterConfiguration.builder()
          .setUuid("q-1").setDesignTimeName("Say \"hi\"").setOrder(1).setFilterTypeId(type).build();
      assertEquals("Say \"hi\"", toConfiguration(toExpression(configuration), 1, null).getDesignTimeLabel());
    }
  }

  @Test
  void refusesUserExpressionThatDoesNotParse() {
    // Each sample is cut short (an open string, call, operator or comment), so conversion throws
    // with this fixed message.
    for (String expression : List.of("\"unclosed", "fn!sum(1,", "1 +", "/* open")) {
      UserFilterConfiguration configuration = UserFilterConfiguration.builder()
          .setUuid("d-2").setOrder(1).setLabelExpression(expression).setFilterTypeId(FilterTypeId.DROPDOWN).build();
      RuntimeException refused = assertThrows(RuntimeException.class, () -> toExpression(configuration));
      assertEquals("User filter configuration modal's syntax validation failed.", refused.getMessage());
    }
  }

  @Test
  void registryRefusesUnknownRuleOrType() {
    // An unknown rule name and a null type id both throw IllegalStateException.
    assertThrows(IllegalStateException.class, () -> registry.getFilterType("a!xbr_unknownUserFilter"));
    assertThrows(IllegalStateException.class, () -> registry.getFilterType((FilterTypeId) null));
  }

  @Test
  void containerListsFiltersByOrderAndReadsThemBack() {
    // The filters are given out of order, with orders 3, 2 and 1.
    UserFilterConfigurationsContainer container = new UserFilterConfigurationsContainer(List.of(FREEFORM_TEXT, DROPDOWN, DATE_RANGE));

    ImmutableDictionary map = container.toMap();

    List<String> uuids = new ArrayList<>();
    map.values().forEach(value -> uuids.add((String) ((ImmutableDictionary) value.getValue()).getAtKey("uuid")));
    // The map lists its entries by ascending order: r-1 (1), d-1 (2), t-1 (3).
    assertEquals(List.of("r-1", "d-1", "t-1"), uuids);
    // Each entry is keyed by its uuid and holds the same map that the configuration's own toMap
    // gives.
    assertEquals(map.getValue("d-1").toString(), Type.MAP.valueOf(DROPDOWN.toMap()).toString());
    assertEquals(container, UserFilterConfigurationsContainer.fromMap(map));
  }
}
