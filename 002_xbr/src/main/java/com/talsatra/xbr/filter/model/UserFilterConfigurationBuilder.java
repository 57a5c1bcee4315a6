/*
 * Mutable holder of every user filter field, filled through chained setters that each return the
 * builder itself, then turned into an immutable UserFilterConfiguration by build. The getters
 * exist for the configuration's constructor, which reads each field from here. No setter validates
 * or normalises its input: nulls, empty strings and unset fields all pass through unchanged to the
 * built configuration. The builder keeps its state after build, so the same one can produce
 * several equal configurations or be changed between builds.
 */
package com.talsatra.xbr.filter.model;

import com.talsatra.xbr.filter.model.UserFilterConfiguration.FilterTypeId;
import com.talsatra.xbr.filter.model.UserFilterConfiguration.UserFilterVisibilityType;

/**
 * Not thread-safe: fields are plain and written without synchronisation.
 */
public class UserFilterConfigurationBuilder {

    private String labelExpression;

    private String uuid;

    private Integer order;

    private UserFilterVisibilityType visibilityType;

    private String designTimeName;

    /**
     * Boxed so that three states survive: true, false and unset, which toMap writes as a typed
     * null.
     */
    private Boolean allowMultipleSelections;

    private String optionsExpression;

    private String defaultOptionExpression;

    private String visibilityExpression;

    /**
     * Must be set before the built configuration's toMap is called, since that calls name() on it.
     */
    private FilterTypeId filterTypeId;

    /**
     * Kept as given, including null; the configuration reports null as "".
     */
    private String ruleInputName;

    /**
     * fromMap fills this from an int widened as unsigned, so values it sets lie between 0 and
     * 4294967295.
     */
    private Long id;

    private String dateRangeFromExpression;

    private String dateRangeToExpression;

    public String getLabelExpression() {
        return labelExpression;
    }

    public UserFilterConfigurationBuilder setLabelExpression(String labelExpression) {
        this.labelExpression = labelExpression;
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    public UserFilterConfigurationBuilder setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public Integer getOrder() {
        return order;
    }

    /**
     * The configuration's compareTo unboxes this, so it must be set for configurations that will
     * be sorted.
     */
    public UserFilterConfigurationBuilder setOrder(Integer order) {
        this.order = order;
        return this;
    }

    public UserFilterVisibilityType getVisibilityType() {
        return visibilityType;
    }

    public UserFilterConfigurationBuilder setVisibilityType(UserFilterVisibilityType visibilityType) {
        this.visibilityType = visibilityType;
        return this;
    }

    public String getDesignTimeName() {
        return designTimeName;
    }

    public UserFilterConfigurationBuilder setDesignTimeName(String designTimeName) {
        this.designTimeName = designTimeName;
        return this;
    }

    public Boolean isAllowMultipleSelections() {
        return allowMultipleSelections;
    }

    public UserFilterConfigurationBuilder setAllowMultipleSelections(Boolean allowMultipleSelections) {
        this.allowMultipleSelections = allowMultipleSelections;
        return this;
    }

    public String getOptionsExpression() {
        return optionsExpression;
    }

    public UserFilterConfigurationBuilder setOptionsExpression(String optionsExpression) {
        this.optionsExpression = optionsExpression;
        return this;
    }

    public String getDefaultOptionExpression() {
        return defaultOptionExpression;
    }

    public UserFilterConfigurationBuilder setDefaultOptionExpression(String defaultOptionExpression) {
        this.defaultOptionExpression = defaultOptionExpression;
        return this;
    }

    public String getVisibilityExpression() {
        return visibilityExpression;
    }

    public UserFilterConfigurationBuilder setVisibilityExpression(String visibilityExpression) {
        this.visibilityExpression = visibilityExpression;
        return this;
    }

    public FilterTypeId getFilterTypeId() {
        return filterTypeId;
    }

    public UserFilterConfigurationBuilder setFilterTypeId(FilterTypeId filterTypeId) {
        this.filterTypeId = filterTypeId;
        return this;
    }

    public String getRuleInputName() {
        return ruleInputName;
    }

    public UserFilterConfigurationBuilder setRuleInputName(String ruleInputName) {
        this.ruleInputName = ruleInputName;
        return this;
    }

    public Long getId() {
        return id;
    }

    public UserFilterConfigurationBuilder setId(Long id) {
        this.id = id;
        return this;
    }

    public String getDateRangeFromExpression() {
        return dateRangeFromExpression;
    }

    public UserFilterConfigurationBuilder setDateRangeFromExpression(String dateRangeFromExpression) {
        this.dateRangeFromExpression = dateRangeFromExpression;
        return this;
    }

    public String getDateRangeToExpression() {
        return dateRangeToExpression;
    }

    public UserFilterConfigurationBuilder setDateRangeToExpression(String dateRangeToExpression) {
        this.dateRangeToExpression = dateRangeToExpression;
        return this;
    }

    /**
     * Each call creates a new configuration holding the builder's current field values.
     */
    public UserFilterConfiguration build() {
        return new UserFilterConfiguration(this);
    }
}
