package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Only ON_START reaches the owner. Every other event does nothing.
 */
public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
   public final AppOpenManager owner;

   public AppOpenManager_LifecycleAdapter(AppOpenManager owner) {
      this.owner = owner;
   }

   // Forwards ON_START to the manager, once per call when a logger is given.
   @Override
   public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
      boolean hasLogger;
      if (logger != null) {
         hasLogger = true;
      } else {
         hasLogger = false;
      }

      // Calls with onAny true are ignored. With a logger present, onStart runs only when
      // logger.approveCall("onStart", 1) returns true.
      if (!onAny) {
         if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
               this.owner.onStart();
               return;
            }
         }
      }

   }
}
