// Stand-in for the host expression platform: the domains that an id's prefix names.
package com.torneno.core.expr;

public enum Domain {
  SYS("a"), FN("fn"), LOCAL("local"), RV("rv"), RSP("rsp"), RI("ri");

  private final String prefix;

  Domain(String prefix) {
    this.prefix = prefix;
  }

  public String getPrefix() {
    return prefix;
  }

  /** The domain written with this prefix, or null when no domain has it. */
  public static Domain forPrefix(String prefix) {
    for (Domain domain : values()) {
      if (domain.prefix.equals(prefix)) {
        return domain;
      }
    }
    return null;
  }
}
