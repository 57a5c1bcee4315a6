// Stand-in for the host expression platform: the URN of a record source's table.
package com.torneno.record.sources.urn;

public interface SourceTableUrn {
}
