// Stand-in for the host expression platform: a plug-in's special functions, registered by their
// ids.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.tree.SpecialFactory;

import java.util.Map;

public class SpecialFunctionSupplier {
  private final Map<Id, SpecialFactory> factories;

  public SpecialFunctionSupplier(Map<Id, SpecialFactory> factories) {
    this.factories = factories;
  }

  public Map<Id, SpecialFactory> getFactories() {
    return factories;
  }
}
