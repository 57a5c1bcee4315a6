package com.talsatra.xbr;

/**
 * A class used by to transport correspondence between an Expression source and it's inputs to
 * the XBR domain.
 */
public class ExpressionSourceRuleInput {

  private String name;

  private long typeId;

  private boolean multiple;

  private String id;

  /**
   * Value holder for one rule input. Fields are set only here, and the class shown never changes
   * them afterwards.
   */
  public ExpressionSourceRuleInput(final String name, final long typeId, final boolean multiple, final String id) {
    super();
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
