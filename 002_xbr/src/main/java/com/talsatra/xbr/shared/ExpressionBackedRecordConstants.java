/*
 * Holds shared constants: the comment-style prefix that starts each generated expression, and an
 * Id for an unspecified expression value that reuses HideFromMetricsFn's function id.
 */
package com.talsatra.xbr.shared;

import com.torneno.core.expr.Id;

public final class ExpressionBackedRecordConstants {
  private ExpressionBackedRecordConstants() {
    // not instantiated
  }

  /**
   * Prefix that precedes every generated expression.
   */
  public static final String XBR_GENERATED_EXPRESSION_PREFIX = "/*XBR_GENERATED_EXPRESSION_PREFIX - bd2419e6-babe-4938-b938-66c5b246d9ed*/";

  public static final Id XBR_UNSPECIFIED_EXPRESSION_VALUE = HideFromMetricsFn.FN_ID;
}
