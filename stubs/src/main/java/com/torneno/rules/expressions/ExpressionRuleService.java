// Stand-in for the host expression platform: its store of expression rules, kept in memory.
package com.torneno.rules.expressions;

import com.torneno.suiteapi.common.exceptions.TalsatraException;
import com.torneno.type.cdt.RuleDefinition;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExpressionRuleService {
  private final Map<String, RuleDefinition> rules = new ConcurrentHashMap<>();

  public void save(RuleDefinition rule) {
    rules.put(rule.getUuid(), rule);
  }

  /** The rule saved under the uuid. */
  public Object getCdt(String uuid) throws TalsatraException {
    RuleDefinition rule = rules.get(uuid);
    if (rule == null) {
      throw new TalsatraException("No expression rule is saved under the uuid " + uuid);
    }
    return rule;
  }
}
