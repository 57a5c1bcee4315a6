/*
 * Script-facing raiser of the user filter expression error, registered under the system-domain id
 * below with the keyword names filterName, fieldLabel and errorMessage for its three positional
 * arguments.
 */
package com.talsatra.xbr.filter.function;

import com.torneno.core.expr.TalsatraScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.common.exceptions.TalsatraRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

/**
 * Public expression function that never returns normally. Every call ends in an
 * TalsatraRuntimeException built from its three arguments.
 */
public class ThrowExceptionOnUserFilterFieldErrorFunction extends PublicFunction {
    private static final long serialVersionUID = 1L;

    /**
     * The order must match the index constants below, since arguments are read by position.
     */
    private static final String[] KEYWORDS = {"filterName", "fieldLabel", "errorMessage"};

    private static final int FILTER_NAME_INDEX = 0;
    private static final int FIELD_LABEL_INDEX = 1;
    private static final int ERROR_MESSAGE_INDEX = 2;

    public static final Id FN_ID = new Id(Domain.SYS, "xbr_throwExceptionOnUserFilterFieldError");

    public ThrowExceptionOnUserFilterFieldErrorFunction(){
        setKeywords(KEYWORDS);
    }
    @Override
    public Value eval(EvalPath evalPath, Value[] value, TalsatraScriptContext talsatraScriptContext) throws ScriptException {
        check(value, 3, 3);
        // Each argument must hold a String value, or the cast throws ClassCastException before the
        // intended exception is built.
        String filterName = (String)value[FILTER_NAME_INDEX].getValue();
        String fieldLabel = (String)value[FIELD_LABEL_INDEX].getValue();
        String errorMessage = (String)value[ERROR_MESSAGE_INDEX].getValue();

        // The message parameters run field label first and filter name second, not in keyword
        // order.
        throw new TalsatraRuntimeException(ErrorCode.USER_FILTER_HAS_EXPRESSION_ERROR, new Object[]{fieldLabel, filterName, errorMessage});
    }

    /**
     * Returning true keeps this function out of evaluation traces.
     */
    @Override
    public boolean hideFromTrace(){
        return true;
    }
}
