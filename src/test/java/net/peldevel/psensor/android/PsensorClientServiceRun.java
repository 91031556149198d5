/*
 * Manual run against a real host named by the hostname system property: starts the service under
 * Robolectric and prints its readings every two seconds, ten times, printing null until data is
 * available.
 */
package net.peldevel.psensor.android;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class PsensorClientServiceRun {
    @Test
    public void run() throws Exception {
        var intent = new Intent().putExtra("hostname", System.getProperty("hostname"));
        var service = Robolectric.buildService(PsensorClientService.class, intent).create().startCommand(0, 1).get();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(2000);
            var data = service.getData();
            System.out.println(data == null ? null : data.getValues());
        }
    }
}
