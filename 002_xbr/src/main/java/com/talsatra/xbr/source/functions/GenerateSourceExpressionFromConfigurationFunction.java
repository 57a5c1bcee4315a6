/*
 * Exposes a script function that turns a source configuration map into expression text. The single
 * argument's map is parsed by ExpressionBackedRecordSourceConfiguration.fromMap, handed to the
 * injected converter, and the returned string is wrapped as an expression value. It is the
 * counterpart of the function that reads a configuration back out of such an expression.
 */
package com.talsatra.xbr.source.functions;

import com.talsatra.xbr.source.SourceConfigurationToExpressionConverter;
import com.talsatra.xbr.source.model.ExpressionBackedRecordSourceConfiguration;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.TalsatraScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

public class GenerateSourceExpressionFromConfigurationFunction extends Function
{
    private static final long serialVersionUID = 1L;
    public static final Id FN_ID = new Id(Domain.SYS, "rtd_xbr_generateExprFromConfig");

    /**
     * Marked transient, so the converter is left out when the function is serialized.
     */
    private final transient SourceConfigurationToExpressionConverter sourceConfigurationToExpressionConverter;

    public GenerateSourceExpressionFromConfigurationFunction(SourceConfigurationToExpressionConverter sourceConfigurationToExpressionConverter) {
        this.sourceConfigurationToExpressionConverter = sourceConfigurationToExpressionConverter;
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] value, TalsatraScriptContext context) throws ScriptException {
        // Guards the argument array, with bounds of one and one, before value[0] is read.
        check(value, 1, 1);

        // This is a direct cast, so a non-dictionary argument fails with ClassCastException rather
        // than ScriptException.
        ImmutableDictionary configMap = (ImmutableDictionary) value[0].getValue();
        ExpressionBackedRecordSourceConfiguration expressionBackedRecordSourceConfiguration = ExpressionBackedRecordSourceConfiguration.fromMap(configMap);
        String expression = sourceConfigurationToExpressionConverter.convertToExpression(expressionBackedRecordSourceConfiguration);
        return Type.EXPRESSION.valueOf(expression);
    }
}
