/*
 * Describes how one rule input is fed. A FILTER mapping names a uuid, a VARIABLE mapping names a
 * bound variable, and an EMPTY mapping names only the rule input. toMap writes the type name, the
 * rule input and only the field that type uses. fromMap reads the type first and then only that
 * type's field, so the unused fields come back null. As a result, a FILTER mapping built with a
 * bound variable loses that variable after a round trip and then no longer equals the original.
 */
package com.talsatra.xbr.source.model;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;

import java.util.Objects;

public final class InputMapping
{
    public static final String MAPPING_TYPE_KEY = "mappingType";
    public static final String BOUND_VARIABLE_KEY = "boundVariable";
    public static final String UUID_KEY = "uuid";
    public static final String RULE_INPUT_KEY = "ruleInput";

    private final String boundVariable;
    private final String uuid;
    private final MappingType mappingType;
    private final String ruleInput;

    public InputMapping(String boundVariable, String uuid, MappingType mappingType, String ruleInput)
    {
        this.boundVariable = boundVariable;
        this.uuid = uuid;
        this.mappingType = mappingType;
        this.ruleInput = ruleInput;
    }

    public ImmutableDictionary toMap() {
        // For example, new InputMapping("v", "u1", FILTER, "in") gives {mappingType: "FILTER",
        // uuid: "u1", ruleInput: "in"}, and "v" is not written.
        if(MappingType.FILTER.equals(mappingType)) {
            return ImmutableDictionary.of(
                    MAPPING_TYPE_KEY, Type.STRING.valueOf(MappingType.FILTER.name()),
                    UUID_KEY, Type.STRING.valueOf(getUuid()),
                    RULE_INPUT_KEY, Type.STRING.valueOf(getRuleInput())
            );
        } else if(MappingType.VARIABLE.equals(mappingType)) {
            return ImmutableDictionary.of(
                    MAPPING_TYPE_KEY, Type.STRING.valueOf(MappingType.VARIABLE.name()),
                    BOUND_VARIABLE_KEY, Type.STRING.valueOf(getBoundVariable()),
                    RULE_INPUT_KEY, Type.STRING.valueOf(getRuleInput())
            );
        } else if (MappingType.EMPTY.equals(mappingType)) {
            return ImmutableDictionary.of(
                    MAPPING_TYPE_KEY, Type.STRING.valueOf(MappingType.EMPTY.name()),
                    RULE_INPUT_KEY, Type.STRING.valueOf(getRuleInput())
            );
        }

        // Since all three enum constants are handled above, this is reached only when mappingType
        // is null.
        throw new IllegalStateException("Input Mapping must have a MappingType of FILTER or VARIABLE");
    }

    public String getBoundVariable() {
        return boundVariable;
    }

    public String getUuid() {
        return uuid;
    }

    public MappingType getMappingType() {
        return mappingType;
    }

    public String getRuleInput() {
        return ruleInput;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InputMapping that = (InputMapping) o;
        // The enum is compared by identity; the string fields are compared null-safely.
        return Objects.equals(boundVariable, that.boundVariable) && Objects.equals(uuid,
                that.uuid) && mappingType == that.mappingType && Objects.equals(ruleInput, that.ruleInput);
    }

    @Override
    public int hashCode() {
        return Objects.hash(boundVariable, uuid, mappingType, ruleInput);
    }

    @Override
    public String toString() {
        return "InputMapping{" +
                "boundVariable='" + boundVariable + '\'' +
                ", uuid='" + uuid + '\'' +
                ", mappingType=" + mappingType +
                ", ruleInput='" + ruleInput + '\'' +
                '}';
    }

    public static InputMapping fromMap(ImmutableDictionary immutableDictionary) {
        String mappingTypeString = (String) immutableDictionary.getAtKey(MAPPING_TYPE_KEY);
        String ruleInputName = (String) immutableDictionary.getAtKey(RULE_INPUT_KEY);

        // Enum.valueOf is case-sensitive and throws IllegalArgumentException for an unknown name,
        // for example "filter", and NullPointerException for a null string.
        MappingType mappingType = MappingType.valueOf(mappingTypeString);

        if(MappingType.FILTER.equals(mappingType)) {
            String uuid = (String) immutableDictionary.getAtKey(UUID_KEY);

            return new InputMapping(null, uuid, MappingType.FILTER, ruleInputName);
        } else if (MappingType.VARIABLE.equals(mappingType)){
            String input = (String) immutableDictionary.getAtKey(BOUND_VARIABLE_KEY);

            return new InputMapping(input, null, MappingType.VARIABLE, ruleInputName);
        } else if (MappingType.EMPTY.equals(mappingType)) {
            return new InputMapping(null, null, MappingType.EMPTY, ruleInputName);
        }

        // Unreachable, since valueOf either returns one of the three handled constants or throws.
        throw new IllegalStateException("Input Mapping must have a MappingType of FILTER or VARIABLE");
    }
}
