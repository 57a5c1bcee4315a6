/*
 * Immutable model of one user filter, built only through UserFilterConfigurationBuilder. It
 * converts to and from a script dictionary keyed by the public string constants below: toMap
 * writes every field as a typed Value, and fromMap reads each key back, treating a missing key and
 * a null Value alike as null. Ordering follows the order field, which
 * UserFilterConfigurationsContainer uses to sort filters before writing them out.
 */
package com.talsatra.xbr.filter.model;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.string.Strings;
import com.google.common.collect.ImmutableMap;

import java.util.Objects;

/**
 * The string constants are the dictionary keys used by toMap and fromMap, so renaming one changes
 * the stored format.
 */
public final class UserFilterConfiguration implements Comparable<UserFilterConfiguration> {
    public static final String UUID = "uuid";

    public static final String DESIGN_TIME_NAME = "designTimeName";

    public static final String RULE_INPUT_NAME = "ruleInputName";

    public static final String ORDER = "order";

    public static final String LABEL_EXPRESSION = "labelExpression";

    public static final String VISIBILITY_TYPE = "visibilityType";

    public static final String VISIBILITY_EXPRESSION = "visibilityExpression";

    public static final String ALLOW_MULTIPLE_SELECTIONS = "allowMultipleSelections";

    public static final String OPTIONS_EXPRESSION = "optionsExpression";

    public static final String DEFAULT_OPTION_EXPRESSION = "defaultOptionExpression";

    public static final String FILTER_TYPE = "filterType";

    public static final String ID = "id";

    public static final String DATE_RANGE_FROM_EXPRESSION = "dateRangeFromExpression";

    public static final String DATE_RANGE_TO_EXPRESSION = "dateRangeToExpression";

    private final String uuid;

    private final String designTimeLabel;

    private final String ruleInputName;

    private final Integer order;

    private final String labelExpression;

    private final UserFilterVisibilityType visibilityType;

    private final String visibilityExpression;

    private final Boolean allowMultipleSelections;

    private final String optionsExpression;

    private final String defaultOptionExpression;

    private final FilterTypeId filterTypeId;

    private final Long id;

    private final String dateRangeFromExpression;

    private final String dateRangeToExpression;

    /**
     * A null visibility type is reported as ALWAYS by getVisibilityTypeName.
     */
    public enum UserFilterVisibilityType {

        ALWAYS, EXPRESSION;

        /**
         * Null or empty gives null, and any other unknown name makes Enum.valueOf throw
         * IllegalArgumentException, for example "always" in lower case.
         */
        public static UserFilterVisibilityType nullSafeValueOf(String value) {
            return Strings.isNullOrEmpty(value) ? null : UserFilterVisibilityType.valueOf(value);
        }
    }

    public enum FilterTypeId {

        DATE_RANGE, DROPDOWN, FREEFORM_TEXT;

        /**
         * Same null and empty handling as the visibility type, so a missing filterType key gives a
         * null id.
         */
        public static FilterTypeId nullSafeValueOf(String name) {
            return Strings.isNullOrEmpty(name) ? null : FilterTypeId.valueOf(name);
        }
    }

    /**
     * Package-private, so instances come from the builder. Its fields are copied one by one, so
     * later setter calls on the builder do not change this object; the builder's design-time name
     * is stored as designTimeLabel.
     */
    UserFilterConfiguration(UserFilterConfigurationBuilder builder) {
        this.uuid = builder.getUuid();
        this.designTimeLabel = builder.getDesignTimeName();
        this.ruleInputName = builder.getRuleInputName();
        this.order = builder.getOrder();
        this.labelExpression = builder.getLabelExpression();
        this.visibilityType = builder.getVisibilityType();
        this.visibilityExpression = builder.getVisibilityExpression();
        this.allowMultipleSelections = builder.isAllowMultipleSelections();
        this.optionsExpression = builder.getOptionsExpression();
        this.defaultOptionExpression = builder.getDefaultOptionExpression();
        this.filterTypeId = builder.getFilterTypeId();
        this.id = builder.getId();
        this.dateRangeFromExpression = builder.getDateRangeFromExpression();
        this.dateRangeToExpression = builder.getDateRangeToExpression();
    }

    public String getLabelExpression() {
        return labelExpression;
    }

    public String getUuid() {
        return uuid;
    }

    public Integer getOrder() {
        return order;
    }

    /**
     * Falls back to ALWAYS when no visibility type was set, so toMap always writes a name for this
     * key.
     */
    public String getVisibilityTypeName() {
        return visibilityType != null ? visibilityType.name() : UserFilterVisibilityType.ALWAYS.name();
    }

    public String getDesignTimeLabel() {
        return designTimeLabel;
    }

    /**
     * A null rule input name is returned as "", which equals, hashCode and toMap all go through,
     * so null and "" count as the same value.
     */
    public String getRuleInputName() {
        return ruleInputName == null ? "" : ruleInputName;
    }

    public Boolean isAllowMultipleSelections() {
        return allowMultipleSelections;
    }

    public String getOptionsExpression() {
        return optionsExpression;
    }

    public String getDefaultOptionExpression() {
        return defaultOptionExpression;
    }

    public String getVisibilityExpression() {
        return visibilityExpression;
    }

    public FilterTypeId getFilterTypeId() {
        return filterTypeId;
    }

    public Long getId() {
        return id;
    }

    public String getDateRangeFromExpression() {
        return dateRangeFromExpression;
    }

    public String getDateRangeToExpression() {
        return dateRangeToExpression;
    }

    /**
     * Compares every field, using getRuleInputName so that a null and an empty rule input name are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof UserFilterConfiguration))
            return false;
        UserFilterConfiguration that = (UserFilterConfiguration) o;
        return Objects.equals(uuid, that.uuid) && Objects.equals(designTimeLabel, that.designTimeLabel)
                && Objects.equals(getRuleInputName(), that.getRuleInputName()) && Objects.equals(order, that.order)
                && Objects.equals(labelExpression, that.labelExpression) && visibilityType == that.visibilityType
                && Objects.equals(visibilityExpression, that.visibilityExpression)
                && Objects.equals(allowMultipleSelections, that.allowMultipleSelections)
                && Objects.equals(optionsExpression, that.optionsExpression)
                && Objects.equals(defaultOptionExpression, that.defaultOptionExpression)
                && Objects.equals(dateRangeFromExpression, that.dateRangeFromExpression)
                && Objects.equals(dateRangeToExpression, that.dateRangeToExpression)
                && filterTypeId == that.filterTypeId && Objects.equals(id, that.id);
    }

    /**
     * Uses the same fields and the same rule input name normalisation as equals, keeping the two
     * consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(uuid, designTimeLabel, getRuleInputName(), order, labelExpression, visibilityType,
                visibilityExpression, allowMultipleSelections, optionsExpression, defaultOptionExpression,
                dateRangeFromExpression, dateRangeToExpression, filterTypeId, id);
    }

    @Override
    public String toString() {
        return "UserFilterConfiguration{" + "uuid='" + uuid + '\'' + ", designTimeLabel='" + designTimeLabel + '\''
                + ", ruleInputName=" + ruleInputName + ", order=" + order + ", labelExpression='" + labelExpression
                + '\'' + ", visibilityType=" + visibilityType + ", visibilityExpression='" + visibilityExpression + '\''
                + ", allowMultipleSelections=" + allowMultipleSelections + ", optionsExpression='" + optionsExpression
                + '\'' + ", defaultOptionExpression='" + defaultOptionExpression + '\'' + ", dateRangeFromExpression='"
                + dateRangeFromExpression + '\'' + ", dateRangeToExpression='" + dateRangeToExpression + '\''
                + ", filterTypeId=" + filterTypeId + '\'' + ", id=" + id + '}';
    }

    /**
     * Sorts by ascending order by subtracting: order 2 against order 5 gives -3. Both orders must
     * be set, since unboxing a null Integer throws NullPointerException.
     */
    @Override
    public int compareTo(UserFilterConfiguration o) {
        return this.getOrder() - o.getOrder();
    }

    public ImmutableDictionary toMap() {
        // A null flag is written as a typed boolean null, so the key is still present in the map.
        Value allowMultipleSelectionsValue = isAllowMultipleSelections() == null ? Type.BOOLEAN.nullValue()
                : Type.getBooleanValue(isAllowMultipleSelections());

        // The filter type id must be set, since name() is called on it. The Long id is narrowed
        // with intValue, which pairs with the unsigned widening in fromMap: 4294967295 becomes -1
        // here and -1 becomes 4294967295 again there.
        ImmutableMap<String, Value> map = ImmutableMap.<String, Value>builder()
                .put(LABEL_EXPRESSION, Type.STRING.valueOf(getLabelExpression()))
                .put(RULE_INPUT_NAME, Type.STRING.valueOf(getRuleInputName()))
                .put(ORDER, Type.INTEGER.valueOf(getOrder()))
                .put(UUID, Type.STRING.valueOf(getUuid()))
                .put(VISIBILITY_TYPE, Type.STRING.valueOf(getVisibilityTypeName()))
                .put(DESIGN_TIME_NAME, Type.STRING.valueOf(getDesignTimeLabel()))
                .put(ALLOW_MULTIPLE_SELECTIONS, allowMultipleSelectionsValue)
                .put(OPTIONS_EXPRESSION, Type.STRING.valueOf(getOptionsExpression()))
                .put(DEFAULT_OPTION_EXPRESSION, Type.STRING.valueOf(getDefaultOptionExpression()))
                .put(VISIBILITY_EXPRESSION, Type.STRING.valueOf(getVisibilityExpression()))
                .put(FILTER_TYPE, Type.STRING.valueOf(getFilterTypeId().name()))
                .put(ID, Type.INTEGER.valueOf(getId() == null ? null : getId().intValue()))
                .put(DATE_RANGE_FROM_EXPRESSION, Type.STRING.valueOf(getDateRangeFromExpression()))
                .put(DATE_RANGE_TO_EXPRESSION, Type.STRING.valueOf(getDateRangeToExpression())).build();

        return ImmutableDictionary.of(map);
    }

    /**
     * Rebuilds a configuration from the dictionary written by toMap. Any absent key leaves its
     * field null.
     */
    public static UserFilterConfiguration fromMap(ImmutableDictionary configMap) {

        // The flag is read as an Integer, and only 1 gives true; any other number gives false, and
        // a missing value keeps it null.
        Integer allowMultipleSelections = getIntegerValue(ALLOW_MULTIPLE_SELECTIONS, configMap);
        // The stored int is widened as unsigned, so a negative value such as -1 becomes 4294967295
        // rather than -1.
        Integer id = getIntegerValue(ID, configMap);

        UserFilterConfigurationBuilder builder = new UserFilterConfigurationBuilder()
                .setLabelExpression(getStringValue(LABEL_EXPRESSION, configMap))
                .setRuleInputName(getStringValue(RULE_INPUT_NAME, configMap))
                .setUuid(getStringValue(UUID, configMap))
                .setOrder(getIntegerValue(ORDER, configMap))
                .setDesignTimeName(getStringValue(DESIGN_TIME_NAME, configMap))
                .setVisibilityType(UserFilterVisibilityType.nullSafeValueOf(getStringValue(VISIBILITY_TYPE, configMap)))
                .setVisibilityExpression(getStringValue(VISIBILITY_EXPRESSION, configMap))
                .setAllowMultipleSelections(allowMultipleSelections == null ? null : allowMultipleSelections == 1)
                .setOptionsExpression(getStringValue(OPTIONS_EXPRESSION, configMap))
                .setDefaultOptionExpression(getStringValue(DEFAULT_OPTION_EXPRESSION, configMap))
                .setFilterTypeId(FilterTypeId.nullSafeValueOf(getStringValue(FILTER_TYPE, configMap)))
                .setId(id == null ? null : Integer.toUnsignedLong(id))
                .setDateRangeFromExpression(getStringValue(DATE_RANGE_FROM_EXPRESSION, configMap))
                .setDateRangeToExpression(getStringValue(DATE_RANGE_TO_EXPRESSION, configMap));

        return builder.build();
    }

    /**
     * Returns null when the key is absent or its Value is null; a present value must hold a
     * String, or the cast throws ClassCastException.
     */
    private static String getStringValue(String propertyKey, ImmutableDictionary configMap) {
        Value value = configMap.getValue(propertyKey);
        return (String) ((value != null && !value.isNull()) ? value.getValue() : null);
    }

    /**
     * Same null handling as getStringValue, but the value must hold an Integer.
     */
    private static Integer getIntegerValue(String propertyKey, ImmutableDictionary configMap) {
        Value value = configMap.getValue(propertyKey);
        return (Integer) ((value != null && !value.isNull()) ? value.getValue() : null);
    }

    public static UserFilterConfigurationBuilder builder() {
        return new UserFilterConfigurationBuilder();
    }
}
