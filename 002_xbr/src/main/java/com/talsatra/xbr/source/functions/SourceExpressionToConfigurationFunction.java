/*
 * Exposes a script function that reads expression text and returns its source configuration as a
 * map. Blank text, or text equal to the bare marker prefix, yields a configuration with no rule
 * and no input mappings. Any other text must start with the prefix and is parsed by the injected
 * converter, which is given the caller's evaluation path and context. The resulting configuration
 * is flattened by toMap into a map value.
 */
package com.talsatra.xbr.source.functions;

import com.talsatra.xbr.source.SourceExpressionToConfigurationConverter;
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
import com.torneno.core.expr.portable.string.Strings;

import java.util.ArrayList;

public class SourceExpressionToConfigurationFunction extends Function {
    private static final long serialVersionUID = 1L;
    public static final Id FN_ID = new Id(Domain.SYS, "rtd_xbr_generateConfigFromExpr");
    /**
     * Exact marker text that accepted expressions start with; changing it makes expressions
     * carrying the old text fail the startsWith check below.
     */
    private static final String XBR_GENERATED_EXPRESSION_PREFIX = "/*XBR_GENERATED_EXPRESSION_PREFIX - bd2419e6-babe-4938-b938-66c5b246d9ed*/";

    private final transient SourceExpressionToConfigurationConverter sourceExpressionToConfigurationConverter;

    public SourceExpressionToConfigurationFunction(SourceExpressionToConfigurationConverter sourceExpressionToConfigurationConverter) {
        this.sourceExpressionToConfigurationConverter = sourceExpressionToConfigurationConverter;
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] value, TalsatraScriptContext context) throws ScriptException {
        check(value, 1, 1);
        // This is a direct cast, so a non-string argument fails with ClassCastException.
        String expression = (String) value[0].getValue();

        ExpressionBackedRecordSourceConfiguration expressionBackedRecordSourceConfiguration;
        // the default generated expression has nothing in it, so we should gracefully handle it
        if(Strings.isNullOrEmpty(expression) || XBR_GENERATED_EXPRESSION_PREFIX.equals(expression)) {
            expressionBackedRecordSourceConfiguration = new ExpressionBackedRecordSourceConfiguration(null, new ArrayList<>());
        } else if(!expression.startsWith(XBR_GENERATED_EXPRESSION_PREFIX)) {
            throw new ScriptException("Generated Expression in Expression Backed Record should begin with prefix");
        } else {
            // The converter receives the full text, with the prefix still attached.
            expressionBackedRecordSourceConfiguration = sourceExpressionToConfigurationConverter.convertExpressionToSource(expression, evalPath, context);
        }

        ImmutableDictionary immutableDictionary = expressionBackedRecordSourceConfiguration.toMap();
        return Type.MAP.valueOf(immutableDictionary);
    }
}
