/*
 * Selects which field an InputMapping carries: uuid, bound variable, or none.
 */
package com.talsatra.xbr.source.model;

public enum MappingType
{
    FILTER,
    VARIABLE,
    EMPTY
}
