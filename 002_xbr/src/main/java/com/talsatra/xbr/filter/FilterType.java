/*
 * Contract for one kind of user filter, plus the shared helpers its implementations use to write
 * and read expression text. Writing goes through replaceIfNull and escapeQuotes. Reading walks
 * parse-tree nodes with the getValueAs helpers. An empty expression is written as the unspecified
 * placeholder call and stripped back out on reading, so an empty slot survives a round trip.
 */
package com.talsatra.xbr.filter;

import com.talsatra.xbr.filter.model.UserFilterConfiguration;
import com.talsatra.xbr.shared.ExpressionBackedRecordConstants;
import com.torneno.core.expr.Lex;
import com.torneno.core.expr.ParseFactory;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.string.Strings;
import com.torneno.core.expr.tree.FunctionCall;
import com.torneno.core.expr.tree.Literal;

import java.util.Iterator;

public interface FilterType {
  String TRUE = "fn!true()";
  String FALSE = "fn!false()";
  /**
   * Call text of the unspecified placeholder function, the constant name followed by ().
   */
  String XBR_UNSPECIFIED_EXPRESSION_FN = ExpressionBackedRecordConstants.XBR_UNSPECIFIED_EXPRESSION_VALUE + "()";

  String getRuleName();

  UserFilterConfiguration.FilterTypeId getId();

  UserFilterConfiguration toConfiguration(Tree parseTree, int order, Long id);

  String toExpression(UserFilterConfiguration config, boolean shouldIgnoreVisibilityConstraints);

  default String replaceIfNull(String expression) {
    if (Strings.isNullOrEmpty(expression)) {
      return XBR_UNSPECIFIED_EXPRESSION_FN;
    }

    try {
      final Tree expressionTree = ParseFactory.createForDesignTime(expression).getParseTree();
      final TokenText source = expressionTree.getSource();
      if (source != null && source.isComment()) {
        return expression + XBR_UNSPECIFIED_EXPRESSION_FN;
      }

      return expression;
    } catch (ScriptException e) {
      throw new RuntimeException("User filter configuration modal's syntax validation failed.");
    }
  }

  /**
   * Doubles each quote, so the text can stand inside "..." in an expression; null stays null.
   */
  default String escapeQuotes(String text) {
    return text == null ? null : text.replace("\"", "\"\"");
  }

  /**
   * The literal's inner value is cast to String, so a non-string literal throws
   * ClassCastException.
   */
  default String getValueAsStringLiteral(Tree node) {
    if (node instanceof Literal) {
      Literal nodeAsLiteral = (Literal) node;
      return (String) nodeAsLiteral.getValue().getValue();
    }

    throw new RuntimeException("Unexpected node type. Expected type Literal but instead received type " +
        node.getClass().getSimpleName() + ": " + node.toString(true)
    );
  }

  /**
   * The boolean is read from the called function's key: fn!true() has key "true" and gives true,
   * and any other name gives false.
   */
  default Boolean getValueAsBooleanLiteral(Tree node) {
    if (node instanceof FunctionCall) {
      FunctionCall nodeAsFunctionCall = (FunctionCall) node;
      return Boolean.parseBoolean(nodeAsFunctionCall.getId().getKey());
    }

    throw new RuntimeException("Unexpected node type. Expected type " +
        "FunctionCall but instead received type " +
        node.getClass().getSimpleName() + ": " + node.toString(true)
    );
  }

  /**
   * Rebuilds the source text of one argument value. A placeholder node keeps its surrounding text
   * with the placeholder call removed, so a comment-only expression comes back as just its
   * comment.
   */
  default String getValueAsExpression(Tree node) {
    StringBuilder stringBuilder = new StringBuilder();

    if (isExpressionUnspecified(node)) {
      node.appendBodyString(stringBuilder, true);

      return stringBuilder.toString().replace(XBR_UNSPECIFIED_EXPRESSION_FN, "");
    }

    boolean hasHitAssignment = false;

    // Tokens before and including the assignment, the "name:" part, are skipped; tokens after it,
    // such as comments before the value, are kept.
    for (TokenText token : node.getPrependSourceAsDeque()) {
      if (hasHitAssignment) {
        stringBuilder.append(token.toString(true));
      }
      if (Lex.Token.ASSIGN.equals(token.getToken())) {
        hasHitAssignment = true;
      }
    }
    node.appendBaseString(stringBuilder, true);
    node.appendBodyString(stringBuilder, true);


    Iterator<TokenText> tokenIterator = node.getAppendSourceAsDeque().iterator();
    while (tokenIterator.hasNext()) {
      TokenText token = tokenIterator.next();
      // A trailing comma is dropped, keeping only the text before it
      if (Lex.Token.COMMA.equals(token.getToken()) && !tokenIterator.hasNext()) {
        stringBuilder.append(token.getPrepended());
      } else {
        stringBuilder.append(token.toString(true));
      }
    }

    return stringBuilder.toString();
  }

  /**
   * Matches on the node's id alone, so any call to the placeholder function counts, whatever its
   * arguments.
   */
  default boolean isExpressionUnspecified(Tree node) {
    return ExpressionBackedRecordConstants.XBR_UNSPECIFIED_EXPRESSION_VALUE.equals(node.getId());
  }

}
