// Stand-in for the host expression platform: a function whose arguments may be named; named
// arguments are put into keyword order before eval sees them.
package com.torneno.core.expr.fn;

public abstract class PublicFunction extends Function {
  private static final long serialVersionUID = 1L;

  private String[] keywords;

  protected void setKeywords(String[] keywords) {
    this.keywords = keywords;
  }

  public String[] getKeywords() {
    return keywords;
  }
}
