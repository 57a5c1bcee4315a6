/*
 * Holds an expression-backed record source's settings: a rule UUID string and an ordered list of
 * input mappings. toMap writes the rule under "rule" and each mapping's own map, in list order, as
 * a list of maps under "inputMappings". fromMap reads the same keys back through
 * InputMapping.fromMap. Equality and hashing use both fields, so a round trip can be checked with
 * equals.
 */
package com.talsatra.xbr.source.model;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class ExpressionBackedRecordSourceConfiguration
{
    public static final String RULE_KEY = "rule";
    public static final String INPUT_MAPPINGS_KEY = "inputMappings";

    private final String ruleUuid;

    /**
     * The list is kept as passed in, so changes the caller makes through its own reference show up
     * here and through getInputMappings.
     */
    private final List<InputMapping> inputMappings;

    public ExpressionBackedRecordSourceConfiguration(String ruleUuid, List<InputMapping> inputMappings) {
        this.ruleUuid = ruleUuid;
        this.inputMappings = inputMappings;
    }

    public ImmutableDictionary toMap() {
        List<ImmutableDictionary> ruleInputs = new ArrayList<>();
        // Each mapping converts itself; a mapping whose type is null throws IllegalStateException
        // here.
        for(InputMapping inputMapping: this.inputMappings) {
            ruleInputs.add(inputMapping.toMap());
        }

        // The mapping maps are turned into an array because the list-of-maps value is built from
        // an array.
        Map<String, Value> map = ImmutableMap.of(
                RULE_KEY, Type.STRING.valueOf(ruleUuid),
                INPUT_MAPPINGS_KEY, Type.LIST_OF_MAP.valueOf(ruleInputs.toArray(new ImmutableDictionary[0]))
        );

        return ImmutableDictionary.of(map);
    }

    public String getRuleUuid() {
        return ruleUuid;
    }

    public List<InputMapping> getInputMappings() {
        return inputMappings;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ExpressionBackedRecordSourceConfiguration that = (ExpressionBackedRecordSourceConfiguration) o;
        return Objects.equals(ruleUuid, that.ruleUuid) && Objects.equals(inputMappings, that.inputMappings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ruleUuid, inputMappings);
    }

    @Override
    public String toString() {
        return "ExpressionBackedRecordSourceConfiguration{" +
                "ruleUuid='" + ruleUuid + '\'' +
                ", inputMappings=" + inputMappings +
                '}';
    }

    public static ExpressionBackedRecordSourceConfiguration fromMap(ImmutableDictionary map) {
        String ruleUuid = (String) map.getAtKey(RULE_KEY);
        // Values are cast directly, so the mappings entry must hold an ImmutableDictionary array
        // or a ClassCastException follows.
        ImmutableDictionary[] mappings = (ImmutableDictionary[]) map.getAtKey(INPUT_MAPPINGS_KEY);

        List<InputMapping> inputMappings = new ArrayList<>();
        // A null mappings entry gives an empty list; for example, a map holding only "rule" yields
        // a configuration with zero mappings.
        if(mappings != null) {
            for(ImmutableDictionary dictionary: mappings) {
                InputMapping inputMapping = InputMapping.fromMap(dictionary);
                inputMappings.add(inputMapping);
            }
        }

        return new ExpressionBackedRecordSourceConfiguration(ruleUuid, inputMappings);
    }
}
