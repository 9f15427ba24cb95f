/*
 * Starts a Flutter activity, registers the generated plugins, and replaces the uncaught-exception
 * handler of the thread running onCreate. The handler prints the trace, saves it to a timestamped
 * log file on external storage, and then ends the process.
 */
package com.cynolor.ttz;

import android.os.Bundle;
import android.os.Environment;

import io.flutter.app.FlutterActivity;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.Date;

public class MainActivity extends FlutterActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    GeneratedPluginRegistrant.registerWith(this);
    // Dump uncaught exceptions on the main thread to a log file on external storage, then exit.
    Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
      @Override
      public void uncaughtException(Thread t, Throwable e) {
        e.printStackTrace();
        // Uses epoch milliseconds in the name, giving names like ttz_<millis>.log, so crashes in
        // different milliseconds get separate files.
        String path = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "ttz_" + new Date().getTime() + ".log";
        File file = new File(path);
        try {
          PrintWriter pw = new PrintWriter(file);
          e.printStackTrace(pw);
          pw.close();
        } catch (FileNotFoundException f) {
          // If the file can't be opened, the crash trace goes only to standard error.
          f.printStackTrace();
        }
        System.exit(0);
      }
    });
  }
}
