/*
 * Defines an expression special function that evaluates its one optional keyword argument,
 * "expression", while the reevaluation metrics' system-or-hide-internals depth is held at 1. It
 * restores the previous depth afterwards, even when evaluation fails, and returns a null value
 * when no argument is given. The function also hides itself from traces. The factory and the copy
 * constructors rebuild instances for the expression tree's child, cast-type and deferral
 * operations. SourceConfigurationToExpressionConverter wraps filter inputs in a call to it, and
 * SourceExpressionToConfigurationConverter unwraps that call by matching FN_ID.
 */
package com.talsatra.xbr.shared;

import com.torneno.core.expr.TalsatraScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.exceptions.ParseTreeException;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.tree.Args;
import com.torneno.core.expr.tree.PublicSpecialFunction;
import com.torneno.core.expr.tree.SpecialFactory;
import com.torneno.core.expr.tree.SpecialFunction;
import com.torneno.core.monitoring.ReevaluationMetrics;
import com.torneno.suiteapi.common.exceptions.TalsatraRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class HideFromMetricsFn extends PublicSpecialFunction {
  private static final long serialVersionUID = 1L;

  /**
   * The id's name appears in generated filter expressions, and the reverse converter matches
   * parsed trees against this id to unwrap them.
   */
  public static final Id FN_ID = new Id(Domain.SYS, "hideFromMetrics_talsatra_internal");
  public static final String FN_NAME = FN_ID.getName();
  public static final String EXPRESSION_KEYWORD = "expression";
  /**
   * Its length of 1 is the most arguments eval0 accepts.
   */
  private static final String[] KEYWORDS = new String[] { EXPRESSION_KEYWORD };

  /**
   * The no-argument newInstance builds a default call with empty args. The other builds from
   * parsed source, with no lexical path or context.
   */
  public static SpecialFactory getSpecialFactory() {
    return new SpecialFactory() {
      @Override
      public SpecialFunction newInstance() {
        return new HideFromMetricsFn();
      }

      @Override
      public SpecialFunction newInstance(TokenText source, Id id, Args args) {
        return new HideFromMetricsFn(null, null, source, id, args);
      }
    };
  }

  public HideFromMetricsFn() {
    this(null, null, new TokenText(FN_NAME), FN_ID, Args.newInstance(FN_NAME, new Tree[0]));
  }

  public HideFromMetricsFn(EvalPath lexicalEvalPath, TalsatraScriptContext lexicalContext, TokenText source, Id id, Args args) {
    super(lexicalEvalPath, lexicalContext, source, id, args);
  }

  protected HideFromMetricsFn(SpecialFunction copy, Type castType) {
    super(copy, castType);
  }

  /**
   * Used only by withChildren, to keep this instance's settings while replacing its argument
   * trees.
   */
  private HideFromMetricsFn(HideFromMetricsFn copy, Tree[] body) {
    super(copy, body);
  }

  @Override
  public HideFromMetricsFn withChildren(Tree[] body) {
    return new HideFromMetricsFn(this, body);
  }

  @Override
  public boolean hideFromTrace() {
    return true;
  }

  @Override
  public Tree withCastType(Type castType) {
    // An unchanged cast type returns this instance rather than a copy.
    if (sameCastType(castType)) {
      return this;
    }
    return new HideFromMetricsFn(this, castType);
  }

  /**
   * Callers must use eval0, which gets unevaluated trees so the depth can be set before the
   * argument runs; this path always throws.
   */
  @Override
  protected Value eval(EvalPath evalPath, TalsatraScriptContext context, Value[] body) {
    throw new ParseTreeException("Cannot evaluate FN_NAME with pre-evaluated parameters");
  }

  @Override
  public Value eval0(EvalPath evalPath, TalsatraScriptContext context, Tree[] body) throws ScriptException {
    // Allows zero or one argument.
    ParameterCountException.check(body, 0, KEYWORDS.length);

    // Reordering puts any keyword argument into KEYWORDS order, so index 0 is "expression".
    Tree[] reorderedBody = reorderKeywords(body);

    ReevaluationMetrics reevaluationMetrics = context.getExpressionEnvironment().getReevaluationMetrics();
    // Saved so the finally block can put back the caller's depth, whether it was nested or zero.
    int systemOrHideInternalsDepth = reevaluationMetrics.getSystemOrHideInternalsDepth();
    Value eval;

    try {
      // Set to 1 rather than incremented, whatever the saved depth was.
      reevaluationMetrics.setSystemOrHideInternalsDepth(1);
      // With no argument the result is the NULL type's null value. Example: hideFromMetrics()
      // returns null without evaluating anything.
      if (body.length == 0) {
        eval = Type.NULL.nullValue();
      } else {
        eval = reorderedBody[0].eval(evalPath.addKeyword(EXPRESSION_KEYWORD), context);
      }
    } catch (Exception e) {
      // Any failure, including a script error, is rethrown as a generic TalsatraRuntimeException
      // with the cause's message, or its own message when it has no cause.
      throw new TalsatraRuntimeException(ErrorCode.GENERIC_ERROR, (e.getCause() == null ? e : e.getCause()).getMessage());
    } finally {
      // Restoring here ensures a failure in the argument cannot leave the depth stuck at 1.
      reevaluationMetrics.setSystemOrHideInternalsDepth(systemOrHideInternalsDepth);
    }

    return eval;
  }

  @Override
  protected String[] getExpectedKeywords() {
    return KEYWORDS;
  }

  /**
   * Rebuilds with the given lexical path and context, keeping the same source, id and args.
   */
  @Override
  protected Tree defer0(EvalPath lexicalEvalPath, TalsatraScriptContext lexicalContext) {
    return new HideFromMetricsFn(lexicalEvalPath, lexicalContext, source, id, args);
  }
}
