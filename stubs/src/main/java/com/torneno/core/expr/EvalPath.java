// Stand-in for the host expression platform: where in an expression the evaluation is.
package com.torneno.core.expr;

public final class EvalPath {
  private final EvalPath parent;
  private final String keyword;

  public EvalPath() {
    this(null, null);
  }

  private EvalPath(EvalPath parent, String keyword) {
    this.parent = parent;
    this.keyword = keyword;
  }

  public EvalPath addKeyword(String keyword) {
    return new EvalPath(this, keyword);
  }
}
