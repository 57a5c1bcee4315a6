/*
 * Turns expression rule definitions into ExpressionSourceRuleInput lists and display names.
 * getRuleInputs first checks whether the UUID is the source expression UUID of any
 * KnownRecordType; those get one fixed batchNumber input without a lookup. Other UUIDs are fetched
 * from the rule service, and each input's name, type id, multiplicity and id is copied in order.
 * Checked TalsatraException failures are rethrown as RuntimeException with the UUID in the
 * message.
 */
package com.talsatra.xbr;

import com.torneno.record.KnownRecordType;
import com.torneno.rules.expressions.ExpressionRuleService;
import com.torneno.suiteapi.common.exceptions.TalsatraException;
import com.torneno.type.cdt.RuleDefinition;
import com.torneno.type.cdt.RuleInput;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class ExpressionSourceRuleServiceAdapter implements ExpressionSourceRuleService {

    /**
     * Name of the single input reported for system record type source rules.
     */
    private static final String SYSTEM_RECORD_TYPE_SOURCE_BATCH_NUMBER_NAME = "batchNumber";

    private final ExpressionRuleService expressionRuleService;

    public ExpressionSourceRuleServiceAdapter(ExpressionRuleService expressionRuleService) {
        this.expressionRuleService = expressionRuleService;
    }

    @Override
    public List<ExpressionSourceRuleInput> getRuleInputs(String expressionRuleUuid) {
        // Check if this is a system record type source expression rule
        if (Arrays.stream(KnownRecordType.values()).map(KnownRecordType::getSourceExprUuid).anyMatch(expressionRuleUuid::equals)) {
            // Answered without any rule service call, as an immutable one-element list.
            return Collections.singletonList(new ExpressionSourceRuleInput(SYSTEM_RECORD_TYPE_SOURCE_BATCH_NUMBER_NAME, 1L, false, "1"));
        }

        try {
            // A stored object that is not a RuleDefinition fails here with ClassCastException,
            // which the catch below does not wrap.
            RuleDefinition ruleDefinition = (RuleDefinition) expressionRuleService.getCdt(expressionRuleUuid);
            List<RuleInput> ruleInputs = ruleDefinition.getInputs();
            // Null inputs are treated as no inputs and give an immutable empty list.
            if (null == ruleInputs) {
                return Collections.emptyList();
            }

            return ruleInputs.stream()
                    .map(aeRuleInput -> new ExpressionSourceRuleInput(
                            aeRuleInput.getName(),
                            aeRuleInput.getTypeId(),
                            aeRuleInput.isMultiple(),
                            aeRuleInput.getId()))
                    .collect(Collectors.toList());
        } catch (TalsatraException e) {
            // The checked failure becomes unchecked, keeping the original exception as its cause.
            throw new RuntimeException("Could not get expression rule for uuid: " + expressionRuleUuid, e);
        }
    }

    @Override
    public String getRuleDisplayName(String expressionRuleUuid) {
        try {
            // Uses the same lookup as getRuleInputs but has no system record type shortcut.
            return ((RuleDefinition) expressionRuleService.getCdt(expressionRuleUuid)).getName();
        } catch (TalsatraException e) {
            throw new RuntimeException("Error retrieving the expression rule's name: " + expressionRuleUuid, e);
        }
    }

}
