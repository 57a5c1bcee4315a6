/*
 * Tests ExpressionSourceTableUrn's two ways in: parse, which takes a full URN string, and the
 * constructor, which takes a source-system key. Both must agree with getUrn, toString and
 * getSourceSystemKey, with or without a partial-sync UUID and with the plain or transformation
 * type. It also checks that isSourceEqual looks only at the full-sync UUID, that the element list
 * extends the root list, and that malformed URNs are refused.
 */
package com.torneno.xbr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.record.sources.RecordSourceSubType;
import com.torneno.record.sources.urn.RootSourceTableUrn;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class ExpressionSourceTableUrnTest {

  @Test
  void parsesAndWritesUrn() {
    // The URN is the fixed prefix, then a type segment, the full-sync UUID and the partial-sync
    // UUID; the source-system key asserted below is the same text with the prefix dropped.
    String text = "urn:talsatra:record:source:expression:full-1:partial-2";
    ExpressionSourceTableUrn urn = ExpressionSourceTableUrn.parse(text);
    assertEquals("full-1", urn.getFullSyncExpressionUuid());
    assertEquals(Optional.of("partial-2"), urn.getPartialSyncExpressionUuid());
    // A plain "expression" type segment gives subtype NONE, while "expression-transformation"
    // gives TRANSFORMATION.
    assertEquals(RecordSourceSubType.NONE, urn.getExpressionSourceSubType());
    assertEquals(text, urn.getUrn());
    assertEquals(text, urn.toString());
    assertEquals("expression:full-1:partial-2", urn.getSourceSystemKey());
  }

  @Test
  void parsesTransformationAndUrnWithoutPartialUuid() {
    ExpressionSourceTableUrn transformation =
        ExpressionSourceTableUrn.parse("urn:talsatra:record:source:expression-transformation:A:B");
    assertEquals(RecordSourceSubType.TRANSFORMATION, transformation.getExpressionSourceSubType());
    assertEquals("A", transformation.getFullSyncExpressionUuid());
    assertEquals(Optional.of("B"), transformation.getPartialSyncExpressionUuid());

    ExpressionSourceTableUrn fullOnly = ExpressionSourceTableUrn.parse("urn:talsatra:record:source:expression:A");
    assertEquals("A", fullOnly.getFullSyncExpressionUuid());
    // With only the type and the full UUID after the prefix, the partial UUID is empty and getUrn
    // writes no trailing separator.
    assertEquals(Optional.empty(), fullOnly.getPartialSyncExpressionUuid());
    assertEquals("urn:talsatra:record:source:expression:A", fullOnly.getUrn());
  }

  @Test
  void keyConstructorReadsWhatSourceSystemKeyWrites() {
    // A key with no type segment is read as an "expression" key, so "A" is taken as the full UUID
    // and not as a type.
    ExpressionSourceTableUrn untyped = new ExpressionSourceTableUrn("A:B");
    assertEquals("expression:A:B", untyped.getSourceSystemKey());
    assertEquals("A", untyped.getFullSyncExpressionUuid());
    assertEquals(Optional.of("B"), untyped.getPartialSyncExpressionUuid());

    ExpressionSourceTableUrn typed = new ExpressionSourceTableUrn("expression:A");
    assertEquals("A", typed.getFullSyncExpressionUuid());
    assertEquals(Optional.empty(), typed.getPartialSyncExpressionUuid());

    ExpressionSourceTableUrn transformation = new ExpressionSourceTableUrn("expression-transformation:A:B");
    assertEquals(RecordSourceSubType.TRANSFORMATION, transformation.getExpressionSourceSubType());
    // Round trip: feeding the written key back to the constructor gives the same URN, so the
    // transformation subtype survives.
    ExpressionSourceTableUrn readBack = new ExpressionSourceTableUrn(transformation.getSourceSystemKey());
    assertEquals(transformation.getUrn(), readBack.getUrn());
  }

  @Test
  void comparesFullUuidAloneAndListsElements() {
    ExpressionSourceTableUrn urn = new ExpressionSourceTableUrn("A:B");
    // Only full UUIDs are compared, so "A" matches despite the other subtype and partial UUID "C".
    // "B:B" differs in its full UUID, and null gives false instead of throwing.
    assertTrue(urn.isSourceEqual(new ExpressionSourceTableUrn("expression-transformation:A:C")));
    assertFalse(urn.isSourceEqual(new ExpressionSourceTableUrn("B:B")));
    assertFalse(urn.isSourceEqual(null));

    // An empty anonymous subclass supplies the base element list; the expression URN must append
    // exactly these three names, in this order.
    List<String> expected = new ArrayList<>(new RootSourceTableUrn() { }.getElements());
    expected.addAll(List.of("sourceSystemType", "fullSyncExpressionUuid", "partialSyncExpressionUuid"));
    assertEquals(expected, urn.getElements());
    // A second call must return the same list, so repeated calls leave the result unchanged.
    assertEquals(expected, urn.getElements());
  }

  @Test
  void refusesMalformedUrn() {
    // Refused are a type with no full UUID, a "jdbc" type segment, and a bare key without the URN
    // prefix, which the constructor would accept but parse does not.
    assertThrows(IllegalArgumentException.class, () -> ExpressionSourceTableUrn.parse("urn:talsatra:record:source:expression"));
    assertThrows(IllegalArgumentException.class, () -> ExpressionSourceTableUrn.parse("urn:talsatra:record:source:jdbc:A:B"));
    assertThrows(IllegalArgumentException.class, () -> ExpressionSourceTableUrn.parse("expression:A:B"));
  }
}
