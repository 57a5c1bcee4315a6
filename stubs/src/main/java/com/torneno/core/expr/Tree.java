// Stand-in for the host expression platform: a node of a parsed expression. It keeps the tokens
// it was written with, so that its text is given back exactly as written.
package com.torneno.core.expr;

import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.tree.Args;

import java.util.ArrayDeque;
import java.util.Deque;

public class Tree {
  protected final TokenText source;
  protected final Id id;
  protected final Args args;
  private final Deque<TokenText> prependSource = new ArrayDeque<>();
  private final Deque<TokenText> appendSource = new ArrayDeque<>();

  public Tree(TokenText source, Id id, Args args) {
    this.source = source;
    this.id = id;
    this.args = args;
  }

  protected Tree(Tree copy, Args args) {
    this(copy.source, copy.id, args);
    prependSource.addAll(copy.prependSource);
    appendSource.addAll(copy.appendSource);
  }

  /** The head token: the id, the literal, the operator, or the # of a rule. */
  public TokenText getSource() {
    return source;
  }

  public Id getId() {
    return id;
  }

  public Args getArgs() {
    return args;
  }

  /** The names of the arguments, null for a positional one; null when no argument is named. */
  public String[] getKeywords() {
    return args == null ? null : args.getKeywords();
  }

  /** The children as written. */
  public Tree[] getBody() {
    return args == null ? new Tree[0] : args.getBody();
  }

  /** The tokens of the argument slot before this node: its name, ":" and any grouping "(". */
  public Deque<TokenText> getPrependSourceAsDeque() {
    return prependSource;
  }

  /** The tokens of the argument slot after this node: any grouping ")" and the ending ",". */
  public Deque<TokenText> getAppendSourceAsDeque() {
    return appendSource;
  }

  public Value eval(EvalPath evalPath, TalsatraScriptContext context) throws ScriptException {
    throw new ScriptException("The host's stand-in does not evaluate " + toString(false).trim());
  }

  public boolean hideFromTrace() {
    return false;
  }

  /** Writes what the node holds before its own text. */
  public void appendBaseString(StringBuilder sb, boolean withPrepended) {
  }

  /** Writes the node's own text: its head and its arguments. */
  public void appendBodyString(StringBuilder sb, boolean withPrepended) {
    if (source != null) {
      sb.append(source.toString(withPrepended));
      source.getAppended().forEach(token -> sb.append(token.toString(withPrepended)));
    }
    if (args != null) {
      args.appendTo(sb, withPrepended);
    }
  }

  /** The whole text of the node, with the tokens of its argument slot. */
  public String toString(boolean withPrepended) {
    StringBuilder sb = new StringBuilder();
    prependSource.forEach(token -> sb.append(token.toString(withPrepended)));
    appendBaseString(sb, withPrepended);
    appendBodyString(sb, withPrepended);
    appendSource.forEach(token -> sb.append(token.toString(withPrepended)));
    return sb.toString();
  }

  @Override
  public String toString() {
    return toString(true);
  }
}
