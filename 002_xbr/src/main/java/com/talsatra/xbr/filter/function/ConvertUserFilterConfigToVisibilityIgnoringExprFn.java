/*
 * Script function that takes a user filter configuration passed in as a dictionary and returns, as
 * a string value, the expression built for it by its filter type. It rebuilds the configuration
 * with UserFilterConfiguration.fromMap, looks up the filter type by the configuration's filter
 * type id in the injected registry, and asks that filter type for the expression.
 */
package com.talsatra.xbr.filter.function;

import com.talsatra.xbr.filter.FilterType;
import com.talsatra.xbr.filter.FilterTypeRegistry;
import com.talsatra.xbr.filter.model.UserFilterConfiguration;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.TalsatraScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

public class ConvertUserFilterConfigToVisibilityIgnoringExprFn extends Function {
    private static final long serialVersionUID = 1L;
    public static final Id FN_ID = new Id(Domain.SYS, "rtd_xbr_userFilterConfigurationToVisibilityIgnoringExpression");

    /**
     * Transient, so Java serialization skips it and a deserialized instance holds null here.
     */
    private transient final FilterTypeRegistry filterTypeRegistry;

    public ConvertUserFilterConfigToVisibilityIgnoringExprFn(FilterTypeRegistry filterTypeRegistry){
        this.filterTypeRegistry = filterTypeRegistry;
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] value, TalsatraScriptContext context) throws ScriptException {
        // Only the first argument is read, and its value must be an ImmutableDictionary or the
        // cast throws ClassCastException.
        ImmutableDictionary map = (ImmutableDictionary) value[0].getValue();
        UserFilterConfiguration userFilterConfiguration = UserFilterConfiguration.fromMap(map);
        FilterType filterType = filterTypeRegistry.getFilterType(userFilterConfiguration.getFilterTypeId());
        // The true flag is the only difference from calling toExpression with false.
        String expression = filterType.toExpression(userFilterConfiguration, true);
        return Type.STRING.valueOf(expression);
    }
}
