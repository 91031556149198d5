/*
 * Runs a background service that polls a psensor server for data and reports each result to the
 * app through broadcasts. onStartCommand reads a "hostname" extra and replaces any running polling
 * task with one built for that host. Each run stores the fetched Data and sends an "updated"
 * broadcast, or sends an "error" broadcast carrying the exception message. Bound clients reach the
 * service through LocalBinder and read the latest Data with getData.
 */
package net.peldevel.psensor.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import net.peldevel.psensor.Data;
import net.peldevel.psensor.PsensorClient;
import net.peldevel.psensor.PsensorException;

public class PsensorClientService extends  Service {

    public final static String BROADCAST_ACTION_UPDATED = "com.example.psensor.updated";
    public final static String BROADCAST_ACTION_ERROR = "com.example.psensor.error";

    private static String TAG = PsensorClientService.class.getSimpleName();

    private final Timer timer = new Timer();
    private TimerTask task;

    private Data data;

    public PsensorClientService() {
    }

    private final LocalBinder binder = new LocalBinder();
    private Intent intent;

    public class LocalBinder extends Binder {
        PsensorClientService getService() {
            return PsensorClientService.this;
        }
    }
    
    @Override
    public IBinder onBind (Intent intent) {
        return binder;
    }
    
    @Override
    public void onCreate() {
        Log.v(TAG,"onCreate()");

        // Every task run reuses this one update intent, so it must exist before onStartCommand
        // schedules a task.
        intent =  new Intent(BROADCAST_ACTION_UPDATED);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(TAG, "onStartCommand() " + this + " start id " + startId + ": " + intent);
        // A sticky restart delivers a null intent.
        String hostname = intent != null ? intent.getStringExtra("hostname") : null;
        Log.v(TAG,"onStartCommand() hostname=" + hostname);

        // Locking on timer stops a restart and onDestroy from racing over task, and cancelling
        // first means a new hostname replaces the old poller rather than adding a second one.
        synchronized(timer) {
            if (task != null) {
                task.cancel();
            }
            // A null hostname, as on a sticky restart, leaves polling stopped.
            if (hostname != null) {
                task = new Task(hostname);
                // The first fetch runs after one second, then every two seconds.
                timer.schedule(task, 1000, 2000);
            }
        }
        return START_STICKY;
    }
    
    @Override
    public void onDestroy () {
        Log.v(TAG,"onDestroy()");
        synchronized(timer) {
            if (task != null) {
                task.cancel();
            }
            // Timer.cancel ends the timer's thread, so nothing can be scheduled on it after this.
            timer.cancel();
        }
    }
    
    private class Task extends TimerTask {
        private final PsensorClient client;

        Task(String hostname) {
            client = new PsensorClient(hostname);
        }

        public final void run() {
            Log.v(TAG, "Task.run()");
            try {
                // On success the new Data replaces the old one before listeners are told; on
                // failure the last good Data stays.
                data = client.getData();
                sendBroadcast(intent);
            } catch (PsensorException e) {
                e.printStackTrace();

                Intent intent = new Intent(BROADCAST_ACTION_ERROR);
                intent.putExtra("message", e.getLocalizedMessage());
                sendBroadcast(intent);
            }
        }
    }
    
    /**
     * Returns null until the first successful fetch.
     */
    public final Data getData() {
        return data;
    }
}
