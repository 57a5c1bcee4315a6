// Stand-in for the host expression platform: a function evaluated on its evaluated arguments.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.TalsatraScriptContext;
import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Value;

import java.io.Serializable;

public abstract class Function implements Serializable {
  private static final long serialVersionUID = 1L;

  public abstract Value eval(EvalPath evalPath, Value[] value, TalsatraScriptContext context) throws ScriptException;

  protected void check(Value[] value, int min, int max) throws ParameterCountException {
    ParameterCountException.check(value, min, max);
  }

  public boolean hideFromTrace() {
    return false;
  }
}
