/*
 * Holds sensor readings by name, in the order they were first added.
 */
package net.peldevel.psensor;

import java.util.LinkedHashMap;
import java.util.Map;

public class Data {
    final Map<String, Double> values = new LinkedHashMap<>();

    public Map<String, Double> getValues() {
        return values;
    }
}
