// Stand-in for the host expression platform: parses an expression at design time, against the
// functions, special functions and rules of the installed environment.
package com.torneno.core.expr;

import com.torneno.core.expr.Lex.Token;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.tree.Args;
import com.torneno.core.expr.tree.FreeformRule;
import com.torneno.core.expr.tree.FunctionCall;
import com.torneno.core.expr.tree.InvalidFreeformRule;
import com.torneno.core.expr.tree.Literal;
import com.torneno.core.expr.tree.Operation;
import com.torneno.core.expr.tree.SpecialFactory;
import com.torneno.core.expr.tree.Variable;
import com.torneno.suiteapi.common.exceptions.TalsatraException;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class ParseFactory {
  /** The binary operators, from the loosest binding to the tightest. */
  private static final List<Set<Token>> OPERATORS = List.of(
      EnumSet.of(Token.EQ, Token.NE, Token.LT, Token.LE, Token.GT, Token.GE),
      EnumSet.of(Token.AMP),
      EnumSet.of(Token.PLUS, Token.MINUS),
      EnumSet.of(Token.TIMES, Token.DIVIDE));

  private final String text;
  private final ExpressionEnvironment environment;
  private List<TokenText> tokens;
  private int position;

  private ParseFactory(String text, ExpressionEnvironment environment) {
    this.text = text;
    this.environment = environment;
  }

  public static ParseFactory createForDesignTime(String text) {
    return new ParseFactory(text, ExpressionEnvironment.getInstalled());
  }

  /** The root node; a text of comments alone gives a node whose source is a comment. */
  public Tree getParseTree() throws ScriptException {
    tokens = Lex.tokenize(text);
    position = 0;
    if (peek(0).isComment()) {
      return new Tree(next(), null, null);
    }
    Tree tree = parseExpression(0);
    tree.getAppendSourceAsDeque().add(expect(Token.EOF));
    return tree;
  }

  private Tree parseExpression(int level) throws ScriptException {
    if (level == OPERATORS.size()) {
      return parseOperand();
    }
    Tree tree = parseExpression(level + 1);
    while (OPERATORS.get(level).contains(peek(0).token)) {
      TokenText operator = next();
      tree = new Operation(operator, tree, parseExpression(level + 1));
    }
    return tree;
  }

  private Tree parseOperand() throws ScriptException {
    TokenText head = next();
    Object token = head.token;
    if (token == Token.PLUS || token == Token.MINUS) {
      return new Tree(head, null, new Args(null, new Tree[] {parseOperand()}, null, null));
    } else if (token == Token.LPAREN) {
      Tree grouped = parseExpression(0);
      grouped.getPrependSourceAsDeque().addFirst(head);
      grouped.getAppendSourceAsDeque().addLast(expect(Token.RPAREN));
      return grouped;
    } else if (token == Token.LBRACE) {
      return new Tree(head, null, parseArgs(null, Token.RBRACE));
    } else if (token == Token.HASH) {
      TokenText uuid = next();
      if (!(uuid.token instanceof String)) {
        throw unexpected(uuid);
      }
      head.getAppended().add(uuid);
      Args args = parseArgs(expect(Token.LPAREN), Token.RPAREN);
      return holdsRule((String) uuid.token) ? new FreeformRule(head, null, args, (String) uuid.token) : new InvalidFreeformRule(head, args);
    } else if (token instanceof Id) {
      Id id = (Id) token;
      if (peek(0).token != Token.LPAREN) {
        return new Variable(head, id);
      }
      Args args = parseArgs(next(), Token.RPAREN);
      SpecialFactory factory = environment.getSpecialFactory(id);
      if (factory != null) {
        return factory.newInstance(head, id, args);
      }
      if (id.getDomain() == Domain.SYS && environment.getFunction(id) == null) {
        return new FreeformRule(head, id, args, id.toString());
      }
      return new FunctionCall(head, id, args);
    } else if (token instanceof String || token instanceof Number) {
      return new Literal(head);
    }
    throw unexpected(head);
  }

  /** Arguments up to the closing token; the text before that token goes with the last argument. */
  private Args parseArgs(TokenText open, Token close) throws ScriptException {
    List<Tree> body = new ArrayList<>();
    List<String> keywords = new ArrayList<>();
    while (peek(0).token != close || !body.isEmpty()) {
      TokenText name = peek(0).token instanceof Id && peek(1).token == Token.ASSIGN ? next() : null;
      TokenText assign = name == null ? null : next();
      Tree argument = parseExpression(0);
      if (name != null) {
        argument.getPrependSourceAsDeque().addFirst(assign);
        argument.getPrependSourceAsDeque().addFirst(name);
      }
      body.add(argument);
      keywords.add(name == null ? null : ((Id) name.token).getOriginalExpression());
      if (peek(0).token != Token.COMMA) {
        break;
      }
      argument.getAppendSourceAsDeque().add(next());
    }
    TokenText end = expect(close);
    if (!body.isEmpty() && !end.prepended.isEmpty()) {
      body.get(body.size() - 1).getAppendSourceAsDeque().add(new TokenText(end.prepended, "", null));
      end = new TokenText("", end.text, end.token);
    }
    boolean named = keywords.stream().anyMatch(Objects::nonNull);
    return new Args(open, body.toArray(new Tree[0]), named ? keywords.toArray(new String[0]) : null, end);
  }

  private boolean holdsRule(String uuid) {
    try {
      environment.getRuleService().getCdt(uuid);
      return true;
    } catch (TalsatraException e) {
      return false;
    }
  }

  private TokenText peek(int ahead) {
    return tokens.get(Math.min(position + ahead, tokens.size() - 1));
  }

  private TokenText next() {
    TokenText token = peek(0);
    position = Math.min(position + 1, tokens.size() - 1);
    return token;
  }

  private TokenText expect(Token expected) throws ScriptException {
    if (peek(0).token != expected) {
      throw unexpected(peek(0));
    }
    return next();
  }

  private static ScriptException unexpected(TokenText token) {
    return new ScriptException(token.token == Token.EOF ? "The expression ends too soon" : "Unexpected \"" + token.text + "\"");
  }
}
