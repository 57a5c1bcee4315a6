/*
 * Holds a set of user filter configurations keyed by uuid and converts them to and from a script
 * dictionary. The constructor indexes the list into an immutable map; toMap writes the entries
 * sorted by order, each under its uuid and holding the configuration's own toMap; fromMap reads
 * each entry back through UserFilterConfiguration.fromMap and returns to the constructor.
 */
package com.talsatra.xbr.filter.model;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

public class UserFilterConfigurationsContainer {

    private final Map<String, UserFilterConfiguration> configurationMap;

    /**
     * Collectors.toMap throws IllegalStateException when two configurations share a uuid, so uuids
     * must be distinct.
     */
    public UserFilterConfigurationsContainer(List<UserFilterConfiguration> configurations) {
        Map<String, UserFilterConfiguration> mutableMap = configurations.stream()
                .collect(Collectors.toMap(UserFilterConfiguration::getUuid, Function.identity()));
        this.configurationMap = ImmutableMap.copyOf(mutableMap);
    }

    public Map<String, UserFilterConfiguration> getConfigurationMap() {
        return configurationMap;
    }

    /**
     * Sorting uses each configuration's order, so every order must be set. Two filters with orders
     * 3 and 1 land at index 0 (order 1) and index 1 (order 3) of the parallel key and value
     * arrays.
     */
    public ImmutableDictionary toMap() {
        Collection<UserFilterConfiguration> configurations = configurationMap.values();
        List<UserFilterConfiguration> configurationList = new ArrayList<>(configurations);
        Collections.sort(configurationList);
        String[] keys = new String[configurationList.size()];
        Value[] values = new Value[configurationList.size()];
        int i = 0;
        for (UserFilterConfiguration configuration : configurationList) {
            keys[i] = configuration.getUuid();
            values[i] = Type.MAP.valueOf(configuration.toMap());
            i++;
        }
        return new ImmutableDictionary(keys, values);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof UserFilterConfigurationsContainer))
            return false;
        UserFilterConfigurationsContainer that = (UserFilterConfigurationsContainer) o;
        // Equality rests only on the uuid map, whose values compare with
        // UserFilterConfiguration.equals.
        return Objects.equals(configurationMap, that.configurationMap);
    }

    @Override
    public int hashCode() {
        return Objects.hash(configurationMap);
    }

    @Override
    public String toString() {
        return "UserFilterConfigurationsContainer{" + "configurationMap=" + configurationMap + '}';
    }

    /**
     * The dictionary's keys are ignored: uuids come from inside each entry. Each value must hold
     * an ImmutableDictionary.
     */
    public static UserFilterConfigurationsContainer fromMap(ImmutableDictionary map) {

        List<UserFilterConfiguration> userFilterConfigurations = map.values().stream()
                .map(configAsValue -> UserFilterConfiguration.fromMap((ImmutableDictionary) configAsValue.getValue()))
                .collect(Collectors.toList());
        return new UserFilterConfigurationsContainer(userFilterConfigurations);
    }
}
