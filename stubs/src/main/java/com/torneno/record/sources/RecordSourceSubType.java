// Stand-in for the host expression platform: the sub-types of a record source.
package com.torneno.record.sources;

public enum RecordSourceSubType {
  NONE, TRANSFORMATION
}
