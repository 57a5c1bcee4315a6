// Stand-in for the host expression platform: the id of a function, rule or variable.
package com.torneno.core.expr;

import java.io.Serializable;
import java.util.Locale;
import java.util.Objects;

public final class Id implements Serializable {
  private static final long serialVersionUID = 1L;

  private final Domain domain;
  private final String name;
  private final String originalExpression;

  public Id(Domain domain, String name) {
    this(domain, name, null);
  }

  /** An id as written in an expression; the original text may omit the prefix. */
  public Id(Domain domain, String name, String originalExpression) {
    this.domain = domain;
    this.name = name;
    this.originalExpression = originalExpression;
  }

  public Domain getDomain() {
    return domain;
  }

  public String getName() {
    return name;
  }

  /** The name as ids are compared: names are not case sensitive. */
  public String getKey() {
    return name.toLowerCase(Locale.ROOT);
  }

  public String getOriginalExpression() {
    return originalExpression == null ? toString() : originalExpression;
  }

  public String toString(boolean withDomain) {
    return withDomain ? domain.getPrefix() + "!" + name : name;
  }

  @Override
  public String toString() {
    return toString(true);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Id && domain == ((Id) o).domain && getKey().equals(((Id) o).getKey());
  }

  @Override
  public int hashCode() {
    return Objects.hash(domain, getKey());
  }
}
