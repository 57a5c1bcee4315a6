// Stand-in for the host expression platform: the base of the source table URNs.
package com.torneno.record.sources.urn;

import java.util.ArrayList;
import java.util.List;

public abstract class RootSourceTableUrn implements SourceTableUrn {

  /** A new mutable list of the element names this URN holds. */
  public List<String> getElements() {
    return new ArrayList<>(List.of("urnPrefix"));
  }
}
