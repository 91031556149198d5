/*
 * Fetches all sensor readings from the host's sensors endpoint on port 3131 in one blocking call
 * and turns the JSON array of name/value objects into a Data map.
 */
package net.peldevel.psensor;

import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;

public class PsensorClient {
    private final String url;

    public PsensorClient(String hostname) {
        url = "http://" + hostname + ":3131/api/1.1/sensors";
    }

    public Data getData() throws PsensorException {
        try (Scanner reply = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \\A delimiter makes next() return the whole reply as one token.
            var sensors = new JSONArray(reply.useDelimiter("\\A").next());
            var data = new Data();
            for (int i = 0; i < sensors.length(); i++) {
                var sensor = sensors.getJSONObject(i);
                // A repeated name overwrites the earlier value but keeps its first position.
                data.values.put(sensor.getString("name"), sensor.getDouble("value"));
            }
            return data;
        } catch (Exception e) {
            // Unchecked ones too, lest they end the service's Timer.
            throw new PsensorException("Failed to get " + url + ": " + e, e);
        }
    }
}
