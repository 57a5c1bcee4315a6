// Stand-in for the host expression platform: its system record types, each read through the
// expression rule whose uuid it names.
package com.torneno.record;

public enum KnownRecordType {
  USER("0a3e5d1c-2f0b-4c8e-9d4a-6b1f7e2c9a01"),
  GROUP("0a3e5d1c-2f0b-4c8e-9d4a-6b1f7e2c9a02");

  private final String sourceExprUuid;

  KnownRecordType(String sourceExprUuid) {
    this.sourceExprUuid = sourceExprUuid;
  }

  public String getSourceExprUuid() {
    return sourceExprUuid;
  }
}
