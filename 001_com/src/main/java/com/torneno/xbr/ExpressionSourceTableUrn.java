package com.torneno.xbr;

import com.talsatra.xbr.SupportsSyncExpression;
import com.torneno.record.sources.RecordSourceSubType;
import com.torneno.record.sources.urn.RootSourceTableUrn;
import com.torneno.record.sources.urn.SourceTableUrn;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Urn of the form: <source_system_type>:<sync_expression_uuid>:<sync_expression_uuid>
 * Example Expression Urn: expression:19897c74-fc5a-47d5-96d8-74eee59ec796:c45e059e-4cdf-4480-88ed-ddcf5864870b
 * Example Expression Transformation Urn: expression-transformation:19897c74-fc5a-47d5-96d8-74eee59ec796:c45e059e-4cdf-4480-88ed-ddcf5864870b
 */
public class ExpressionSourceTableUrn extends RootSourceTableUrn implements SupportsSyncExpression {
		/**
		 * Constant denoting the source system key for expression sources
		 */
		public static final String SOURCE_SYSTEM_TYPE = "expression";

		/**
		 * Constant denoting the source system key for expression transformation sources
		 */
		static final String TRANSFORMATION_SOURCE_SYSTEM_TYPE = "expression-transformation";

		/**
		 * Expressions have up to two UUID's:
		 * 1. Full Sync Expression UUID
		 * 2. Partial Sync Expression UUID (optional if an expression does not support partial sync).
		 *
		 * All URNs contain a colon-separated string:
		 * 1. Urn Prefix (4 segments; "urn:talsatra:record:source")
		 * 2. Source System Key ("expression" or "expression-transformation")
		 * 3. Full Sync Expression UUID
		 * 4. An optional Partial Sync Expression UUID
		 */
		private static final int MINIMUM_SEGMENT_COUNT = 6;
		/**
		 * Indexes after splitting a full URN on ':'. Segments 0-3 hold the prefix, 4 the type, 5
		 * the full UUID and 6 the partial UUID.
		 */
		private static final int EXPRESSION_WITH_SUBTYPE_INDEX = 4;
		private static final int FULL_SYNC_EXPRESSION_INDEX = 5;
		private static final int PARTIAL_SYNC_EXPRESSION_INDEX = 6;

		private final String expressionWithSubType;
		private final String fullSyncExpressionUuid;
		private final String partialSyncExpressionUuid;

		/**
		 * Evaluates to "urn:talsatra:record:source:expression". Transformation URNs also start with
		 * this text, so parse accepts them too.
		 */
		public static final String SYNC_EXPR_URN_PREFIX = String.join(":", "urn:talsatra:record:source", SOURCE_SYSTEM_TYPE);

		/**
		 * Constructor that constructs an ExpressionSourceTableUrn from a sourceSystemKey
		 * @param sourceSystemKey Urn split into a colon-separated string. All URNs contain a colon separated string:
		 * 1. Optional Source System Key ("expression" or "expression-transformation"), "expression" if absent
		 * 2. Full Sync Expression Uuid
		 * 3. Optional Partial Sync Expression Uuid
		 */
		public ExpressionSourceTableUrn(String sourceSystemKey) {
			// The type segment is optional. "A:B" gives type "expression", full UUID A and partial
			// UUID B. "expression-transformation:A:B" gives the same UUIDs with the stated type.
			String[] sourceSystemKeyArray = sourceSystemKey.split(":");
			int fullSyncExpressionIndex = 0;
			if (SOURCE_SYSTEM_TYPE.equals(sourceSystemKeyArray[0])
					|| TRANSFORMATION_SOURCE_SYSTEM_TYPE.equals(sourceSystemKeyArray[0])) {
				this.expressionWithSubType = sourceSystemKeyArray[0];
				fullSyncExpressionIndex++;
			} else {
				this.expressionWithSubType = SOURCE_SYSTEM_TYPE;
			}
			// The partial UUID is taken only if a segment follows the full UUID. Any later
			// segments are dropped.
			partialSyncExpressionUuid =
					sourceSystemKeyArray.length > fullSyncExpressionIndex + 1 ? sourceSystemKeyArray[fullSyncExpressionIndex + 1] : null;
			// A key holding only a type word, like "expression", has no segment here and throws
			// ArrayIndexOutOfBoundsException.
			fullSyncExpressionUuid = sourceSystemKeyArray[fullSyncExpressionIndex];
		}

		/**
		 * Constructor that constructs an ExpressionSourceTableUrn from a full expression UUID and optional partial sync expression UUID
		 * @param expressionWithSubType Source system type of the expression source
		 * @param fullSyncExpressionUuid Full sync expression UUID
		 * @param partialSyncExpressionUuid Optional partial sync expression UUID
		 */
		public ExpressionSourceTableUrn(String expressionWithSubType, String fullSyncExpressionUuid, String partialSyncExpressionUuid) {
			this.expressionWithSubType = expressionWithSubType;
			this.fullSyncExpressionUuid = fullSyncExpressionUuid;
			this.partialSyncExpressionUuid = partialSyncExpressionUuid;
		}

		/**
		 * Returns a string containing all elements of this ExpressionSourceTableUrn
		 * @return colon-separated string
		 */
		public String getSourceSystemKey() {
			// Null fields are skipped, so no empty segment is written. The result can be read back
			// by the String constructor.
			String[] strings = Stream.of(expressionWithSubType, fullSyncExpressionUuid, partialSyncExpressionUuid)
					.filter(Objects::nonNull)
					.toArray(String[]::new);
			return String.join(":", strings);
		}

		public String getTableName() {
			return "";
		}

		/**
		 * Returns a colon-separated string of the URN [urn:talsatra:record:source:expression:<uuid>:<optional-partial-sync-uuid]
		 * @return the URN string
		 */
		@Override
		public String toString() {
			return this.getUrn();
		}

		public String getUrn() {
			String[] strings = Stream.of("urn:talsatra:record:source", expressionWithSubType, fullSyncExpressionUuid, partialSyncExpressionUuid)
					.filter(Objects::nonNull)
					.toArray(String[]::new);
			return String.join(":", strings);
		}

		@Override
		public String getFullSyncExpressionUuid() {
			return this.fullSyncExpressionUuid;
		}

		@Override
		public Optional<String> getPartialSyncExpressionUuid() {
			return Optional.ofNullable(partialSyncExpressionUuid);
		}

		public RecordSourceSubType getExpressionSourceSubType() {
			// Any other value, including the default "expression", gives NONE.
			if (TRANSFORMATION_SOURCE_SYSTEM_TYPE.equals(expressionWithSubType)) {
				return RecordSourceSubType.TRANSFORMATION;
			}
			return RecordSourceSubType.NONE;
		}

		/**
		 * Only the full sync UUID is compared. Sub-type and partial UUID are ignored.
		 */
		public boolean isSourceEqual(SourceTableUrn rhs) {
			if (this == rhs) {
				return true;
			} else if (rhs != null && rhs instanceof ExpressionSourceTableUrn) {
				return Objects.equals(this.getFullSyncExpressionUuid(),
						((ExpressionSourceTableUrn) rhs).getFullSyncExpressionUuid());
			}
			return false;
		}

		/**
		 * Helper function to parse a UUID as an ExpressionSourceTableUrn
		 * @param sourceUuid the full URN string
		 * @return the parsed ExpressionSourceTableUrn
		 */
		public static ExpressionSourceTableUrn parse(final String sourceUuid) {
			String[] segments = sourceUuid.split(":");
			if (MINIMUM_SEGMENT_COUNT <= segments.length && sourceUuid.startsWith(SYNC_EXPR_URN_PREFIX)) {
				String partialSyncExpression = null;
				// Only exactly seven segments yield a partial UUID. Eight or more still parse, but
				// the partial UUID is null.
				if (segments.length == PARTIAL_SYNC_EXPRESSION_INDEX + 1) {
					partialSyncExpression = segments[PARTIAL_SYNC_EXPRESSION_INDEX];
				}
				return new ExpressionSourceTableUrn(segments[EXPRESSION_WITH_SUBTYPE_INDEX], segments[FULL_SYNC_EXPRESSION_INDEX], partialSyncExpression);
			} else {
				throw new IllegalArgumentException(String.format("Source UUID argument does not match the expected format. Received: %s", sourceUuid));
			}
		}

		private static final List<String> properties = Arrays.asList(
				"sourceSystemType",
				"fullSyncExpressionUuid",
				"partialSyncExpressionUuid"
		);

		/**
		 * Constructor for an ExpressionSourceTableUrn with no expression UUIDs.
		 */
		public ExpressionSourceTableUrn() {
			// With these nulls, getUrn returns only five segments, which parse rejects.
			this.fullSyncExpressionUuid = null;
			this.partialSyncExpressionUuid = null;
			this.expressionWithSubType = SOURCE_SYSTEM_TYPE;
		}

		@Override
		public List<String> getElements() {
			List<String> allProperties = super.getElements();
			// The three names are appended after the parent's elements, in this fixed order.
			allProperties.addAll(properties);
			return allProperties;
		}
	}
