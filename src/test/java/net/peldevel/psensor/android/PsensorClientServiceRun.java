package net.peldevel.psensor.android;

import android.content.Intent;
import net.peldevel.psensor.Data;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class PsensorClientServiceRun {
    @Test
    public void run() throws Exception {
        Intent intent = new Intent().putExtra("hostname", System.getProperty("hostname"));
        PsensorClientService service = Robolectric.buildService(PsensorClientService.class, intent).create().startCommand(0, 1).get();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(2000);
            Data data = ((PsensorClientService.LocalBinder) service.onBind(intent)).getService().getData();
            System.out.println(data == null ? null : data.getValues());
        }
    }
}
