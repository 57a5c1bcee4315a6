/*
 * Tests the two functions that turn a record-source configuration (a rule UUID plus input
 * mappings) into a generated expression and read such an expression back. Both are called directly
 * through the environment: generation takes the configuration's toMap as one MAP value, and the
 * read result is rebuilt with fromMap. Generation writes a fixed marker comment, then a rule call
 * with one named argument per mapping: a VARIABLE mapping gives its variable text, a FILTER
 * mapping gives a hidden getFilterValue call with its UUID, and an EMPTY mapping gives fn!null().
 * Reading requires the marker and accepts only those three argument shapes.
 */
package com.talsatra.xbr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.talsatra.xbr.source.functions.GenerateSourceExpressionFromConfigurationFunction;
import com.talsatra.xbr.source.functions.SourceExpressionToConfigurationFunction;
import com.talsatra.xbr.source.model.ExpressionBackedRecordSourceConfiguration;
import com.talsatra.xbr.source.model.InputMapping;
import com.talsatra.xbr.source.model.MappingType;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.type.cdt.RuleDefinition;

import java.util.List;

import org.junit.jupiter.api.Test;

class SourceFunctionsTest {
  /**
   * Marker that begins every generated expression; reading text without it fails, as
   * refusesTextWithoutPrefix asserts.
   */
  private static final String PREFIX = "/*XBR_GENERATED_EXPRESSION_PREFIX - bd2419e6-babe-4938-b938-66c5b246d9ed*/";
  /**
   * As EXPRESSION shows, the first argument is the variable written as the value, the second is
   * the filter UUID and the last is the rule input name used as the argument name.
   */
  private static final List<InputMapping> MAPPINGS = List.of(
      new InputMapping("rv!region", null, MappingType.VARIABLE, "region"),
      new InputMapping(null, "f-1", MappingType.FILTER, "status"),
      new InputMapping(null, null, MappingType.EMPTY, "limit"));
  /**
   * Arguments follow MAPPINGS order and are written without spaces after the commas.
   */
  private static final String EXPRESSION = PREFIX + "#\"rule-1\"(region:rv!region,"
      + "status:a!hideFromMetrics_talsatra_internal(a!rtd_xbr_getFilterValue(filters:rsp!filters,uuid:\"f-1\")),"
      + "limit:fn!null())";

  private final TestHost host = new TestHost();

  private String generate(String rule, List<InputMapping> mappings) throws ScriptException {
    // The function takes the whole configuration as a single MAP argument and returns text, hence
    // the cast.
    Value map = Type.MAP.valueOf(new ExpressionBackedRecordSourceConfiguration(rule, mappings).toMap());
    return (String) host.context.getExpressionEnvironment().getFunction(GenerateSourceExpressionFromConfigurationFunction.FN_ID)
        .eval(new EvalPath(), new Value[] {map}, host.context).getValue();
  }

  private ExpressionBackedRecordSourceConfiguration read(String expression) throws ScriptException {
    Value map = host.context.getExpressionEnvironment().getFunction(SourceExpressionToConfigurationFunction.FN_ID)
        .eval(new EvalPath(), new Value[] {Type.STRING.valueOf(expression)}, host.context);
    // The result is compared as a rebuilt configuration, so equality does not depend on map
    // layout.
    return ExpressionBackedRecordSourceConfiguration.fromMap((ImmutableDictionary) map.getValue());
  }

  @Test
  void generatesExpressionFromConfiguration() throws ScriptException {
    assertEquals(EXPRESSION, generate("rule-1", MAPPINGS));
  }

  @Test
  void generatesBarePrefixOrPlaceholderInput() throws ScriptException {
    // A null or empty rule UUID gives the bare marker, and the mappings are ignored.
    assertEquals(PREFIX, generate(null, MAPPINGS));
    assertEquals(PREFIX, generate("", MAPPINGS));
    // With no mappings the call still gets one argument, a fixed placeholder name bound to
    // fn!null().
    assertEquals(PREFIX + "#\"rule-1\"(a47e73f764b5447f6805623af032e5f2b:fn!null())", generate("rule-1", List.of()));
  }

  @Test
  void readsConfigurationOfSavedRule() throws ScriptException {
    // The saved rule does not change the result: the next test reads the same configuration with
    // no rule saved, so the UUID comes from the expression text.
    host.rules.save(new RuleDefinition("rule-1", "Orders", List.of()));

    assertEquals(new ExpressionBackedRecordSourceConfiguration("rule-1", MAPPINGS), read(EXPRESSION));
  }

  @Test
  void readsConfigurationOfUnknownRuleFromItsUuid() throws ScriptException {
    assertEquals(new ExpressionBackedRecordSourceConfiguration("rule-1", MAPPINGS), read(EXPRESSION));
  }

  @Test
  void readsEmptyConfigurations() throws ScriptException {
    ExpressionBackedRecordSourceConfiguration empty = new ExpressionBackedRecordSourceConfiguration(null, List.of());
    // The bare marker and the empty string both read as no rule and no mappings.
    assertEquals(empty, read(PREFIX));
    assertEquals(empty, read(""));
    // Reading back the placeholder form gives an empty mapping list, so the placeholder argument
    // is dropped.
    assertEquals(new ExpressionBackedRecordSourceConfiguration("rule-1", List.of()), read(generate("rule-1", List.of())));
  }

  @Test
  void refusesTextWithoutPrefix() {
    ScriptException refused = assertThrows(ScriptException.class, () -> read("#\"rule-1\"(region:rv!region)"));
    assertEquals("Generated Expression in Expression Backed Record should begin with prefix", refused.getMessage());
  }

  @Test
  void refusesArgumentsOtherThanVariablesFiltersAndNull() {
    // Refused are an argument that is neither a variable, a filter call nor fn!null(), and a
    // filter call without its uuid. A body that is not a rule call is only asserted to fail at
    // runtime.
    assertThrows(IllegalStateException.class, () -> read(PREFIX + "#\"rule-1\"(region:fn!today())"));
    assertThrows(IllegalStateException.class, () -> read(PREFIX + "#\"rule-1\"(status:a!rtd_xbr_getFilterValue(filters:rsp!filters))"));
    assertThrows(RuntimeException.class, () -> read(PREFIX + "fn!today()"));
  }
}
