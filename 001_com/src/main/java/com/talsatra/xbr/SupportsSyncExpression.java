package com.talsatra.xbr;

import java.util.Optional;

/**
 * Only the partial sync UUID is wrapped in Optional. A source may lack partial sync, while every
 * source has a full sync expression.
 */
public interface SupportsSyncExpression {
  /**
   * Retrieves the UUID of the expression used to perform a full sync against a source.
   *
   * @return The UUID of an expression that supports the {@link com.torneno.record.sources.SourceExpressionTraits#FULL_SYNC} trait.
   */
  String getFullSyncExpressionUuid();

  /**
   * Retrieves the optional UUID of the expression used to perform a partial sync against a source.
   * @return The optional UUID of an expression that supports the {@link com.torneno.record.sources.SourceExpressionTraits#PARTIAL_SYNC} trait.
   */
  Optional<String> getPartialSyncExpressionUuid();
}
