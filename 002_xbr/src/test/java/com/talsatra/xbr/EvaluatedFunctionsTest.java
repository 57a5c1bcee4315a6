/*
 * Evaluates two functions through a TestHost that also registers a!test_depth, which reports the
 * metrics hiding depth in force while it runs. The user-filter field-error function must raise a
 * USER_FILTER_HAS_EXPRESSION_ERROR runtime exception from positional or named arguments, and it
 * reaches a direct caller as the cause of a ScriptException. The hide-from-metrics function must
 * return its argument's value and raise the depth while that argument runs. It must also keep the
 * argument out of the recorded evaluations, put the caller's depth back even on failure, and
 * rewrap failures as GENERIC_ERROR.
 */
package com.talsatra.xbr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.TalsatraScriptContext;
import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.monitoring.ReevaluationMetrics;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.TalsatraRuntimeException;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class EvaluatedFunctionsTest {
  /**
   * Called in expressions as a!test_depth(); when it runs unhidden, the metrics record it under
   * this id.
   */
  private static final Id DEPTH = new Id(Domain.SYS, "test_depth");
  private static final String FIELD_ERROR = "a!xbr_throwExceptionOnUserFilterFieldError(\"Status\", \"Label\", \"Bad value\")";
  /**
   * The template puts the filter name, the field label and the error message from FIELD_ERROR in
   * that order.
   */
  private static final String FIELD_ERROR_MESSAGE = "The field \"Label\" of the user filter \"Status\" has an error: Bad value";

  /** Gives the hiding depth that the function sees while it is evaluated. */
  private static final class DepthFunction extends Function {
    private static final long serialVersionUID = 1L;

    @Override
    public Value eval(EvalPath evalPath, Value[] value, TalsatraScriptContext context) {
      // The depth is read at call time, so the same function gives 1 inside the hiding wrapper and
      // 0 outside it, starting from a fresh host.
      return Type.INTEGER.valueOf(context.getExpressionEnvironment().getReevaluationMetrics().getSystemOrHideInternalsDepth());
    }
  }

  /**
   * Each test method gets a new instance and so a new host, so the depth and the recorded
   * evaluations start empty in every test.
   */
  private final TestHost host = new TestHost(new FunctionSupplier(Map.of(DEPTH, new DepthFunction())));
  private final ReevaluationMetrics metrics = host.context.getExpressionEnvironment().getReevaluationMetrics();

  @Test
  void fieldErrorRaisesLabelFilterAndMessage() {
    // Evaluated directly, the runtime exception arrives as the cause of a ScriptException, not on
    // its own.
    ScriptException failure = assertThrows(ScriptException.class, () -> host.eval(FIELD_ERROR));
    TalsatraRuntimeException error = assertInstanceOf(TalsatraRuntimeException.class, failure.getCause());
    assertEquals(ErrorCode.USER_FILTER_HAS_EXPRESSION_ERROR, error.getErrorCode());
    assertEquals(FIELD_ERROR_MESSAGE, error.getMessage());
  }

  @Test
  void fieldErrorTakesNamedArgumentsInAnyOrderAndThreeOnly() {
    ScriptException named = assertThrows(ScriptException.class, () -> host.eval(
        "a!xbr_throwExceptionOnUserFilterFieldError(errorMessage: \"Bad value\", fieldLabel: \"Label\", filterName: \"Status\")"));
    assertEquals(FIELD_ERROR_MESSAGE, named.getCause().getMessage());

    ScriptException two = assertThrows(ScriptException.class, () -> host.eval(
        "a!xbr_throwExceptionOnUserFilterFieldError(filterName: \"Status\", fieldLabel: \"Label\")"));
    // Leaving out errorMessage is a count error wrapped as the cause; no default fills the third
    // argument.
    assertInstanceOf(ParameterCountException.class, two.getCause());
  }

  @Test
  void hideFromMetricsReturnsValueOutOfMetrics() throws ScriptException {
    assertEquals("x", host.eval("a!hideFromMetrics_talsatra_internal(\"x\")").getValue());
    // Inside the wrapper the depth is 1, and neither wrapped call lands in the recorded
    // evaluations.
    assertEquals(1, host.eval("a!hideFromMetrics_talsatra_internal(expression: a!test_depth())").getValue());
    assertEquals(List.of(), metrics.getRecordedEvaluations());

    assertEquals(0, host.eval("a!test_depth()").getValue());
    // The unwrapped call is recorded once, under DEPTH.
    assertEquals(List.of(DEPTH), metrics.getRecordedEvaluations());
  }

  @Test
  void hideFromMetricsRestoresCallersDepth() throws ScriptException {
    // Starting from 3, the wrapper raises the depth while its argument runs. It must set it back
    // to 3 after normal completion and also after the argument throws.
    metrics.setSystemOrHideInternalsDepth(3);
    host.eval("a!hideFromMetrics_talsatra_internal(a!test_depth())");
    assertEquals(3, metrics.getSystemOrHideInternalsDepth());
    // Inside the wrapper the failure surfaces as a TalsatraRuntimeException itself, not wrapped in
    // a ScriptException as in the direct call.
    assertThrows(TalsatraRuntimeException.class, () -> host.eval("a!hideFromMetrics_talsatra_internal(" + FIELD_ERROR + ")"));
    assertEquals(3, metrics.getSystemOrHideInternalsDepth());
  }

  @Test
  void hideFromMetricsArgumentCountAndFailure() throws ScriptException {
    // With no argument the wrapper gives null, while two arguments are a count error.
    assertTrue(host.eval("a!hideFromMetrics_talsatra_internal()").isNull());
    assertThrows(ParameterCountException.class, () -> host.eval("a!hideFromMetrics_talsatra_internal(1, 2)"));

    TalsatraRuntimeException failure = assertThrows(TalsatraRuntimeException.class,
        () -> host.eval("a!hideFromMetrics_talsatra_internal(expression: " + FIELD_ERROR + ")"));
    // The wrapper rewraps the field error as GENERIC_ERROR and keeps the original text at the end
    // of the new message.
    assertEquals(ErrorCode.GENERIC_ERROR, failure.getErrorCode());
    assertTrue(failure.getMessage().endsWith(FIELD_ERROR_MESSAGE));

    TalsatraRuntimeException nested = assertThrows(TalsatraRuntimeException.class,
        () -> host.eval("a!hideFromMetrics_talsatra_internal(a!hideFromMetrics_talsatra_internal(" + FIELD_ERROR + "))"));
    assertEquals(ErrorCode.GENERIC_ERROR, nested.getErrorCode());
    assertTrue(nested.getMessage().endsWith(FIELD_ERROR_MESSAGE));
  }
}
