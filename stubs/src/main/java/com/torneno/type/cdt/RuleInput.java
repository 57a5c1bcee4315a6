// Stand-in for the host expression platform: one input of an expression rule.
package com.torneno.type.cdt;

public class RuleInput {
  private final String name;
  private final long typeId;
  private final boolean multiple;
  private final String id;

  public RuleInput(String name, long typeId, boolean multiple, String id) {
    this.name = name;
    this.typeId = typeId;
    this.multiple = multiple;
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public long getTypeId() {
    return typeId;
  }

  public boolean isMultiple() {
    return multiple;
  }

  public String getId() {
    return id;
  }
}
