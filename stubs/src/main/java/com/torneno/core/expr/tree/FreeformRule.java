// Stand-in for the host expression platform: a call of a rule, #"uuid"(...) for a rule that the
// rule store holds, or a system rule such as a!xbr_dropdownUserFilter(...).
package com.torneno.core.expr.tree;

import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.TalsatraScriptContext;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.suiteapi.common.exceptions.TalsatraException;
import com.torneno.type.cdt.RuleDefinition;

public class FreeformRule extends Tree {
  private final String ruleKey;

  public FreeformRule(TokenText source, Id id, Args args, String ruleKey) {
    super(source, id, args);
    this.ruleKey = ruleKey;
  }

  /** The rule as the context's rule store holds it now. */
  public RuleDefinition getRule(EvalPath evalPath, TalsatraScriptContext context) throws ScriptException {
    try {
      return (RuleDefinition) context.getExpressionEnvironment().getRuleService().getCdt(ruleKey);
    } catch (TalsatraException e) {
      throw new ScriptException(e.getMessage(), e);
    }
  }
}
