// Stand-in for the host expression platform: a saved expression rule.
package com.torneno.type.cdt;

import java.util.List;

public class RuleDefinition {
  private final String uuid;
  private final String name;
  private final List<RuleInput> inputs;

  public RuleDefinition(String uuid, String name, List<RuleInput> inputs) {
    this.uuid = uuid;
    this.name = name;
    this.inputs = inputs;
  }

  public String getUuid() {
    return uuid;
  }

  public String getName() {
    return name;
  }

  public List<RuleInput> getInputs() {
    return inputs;
  }
}
