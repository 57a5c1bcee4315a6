// Stand-in for the host expression platform: counts the function evaluations that are not hidden
// as system or internal ones.
package com.torneno.core.monitoring;

import com.torneno.core.expr.Id;

import java.util.ArrayList;
import java.util.List;

public class ReevaluationMetrics {
  private int systemOrHideInternalsDepth;
  private final List<Id> recordedEvaluations = new ArrayList<>();

  public int getSystemOrHideInternalsDepth() {
    return systemOrHideInternalsDepth;
  }

  public void setSystemOrHideInternalsDepth(int systemOrHideInternalsDepth) {
    this.systemOrHideInternalsDepth = systemOrHideInternalsDepth;
  }

  /** Records an evaluation of the function unless evaluations are hidden at the moment. */
  public void recordEvaluation(Id function) {
    if (systemOrHideInternalsDepth == 0) {
      recordedEvaluations.add(function);
    }
  }

  public List<Id> getRecordedEvaluations() {
    return recordedEvaluations;
  }
}
