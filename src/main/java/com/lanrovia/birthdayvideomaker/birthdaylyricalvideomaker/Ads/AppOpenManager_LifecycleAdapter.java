package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads;

import androidx.lifecycle.b;
import androidx.lifecycle.d;

import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.MethodCallLogger;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.LifecycleOwner;

/**
 * Only ON_START reaches the owner. Every other event does nothing.
 */
public class AppOpenManager_LifecycleAdapter implements b {
   public final AppOpenManager owner;

   public AppOpenManager_LifecycleAdapter(AppOpenManager owner) {
      this.owner = owner;
   }

   // Forwards ON_START to the manager, once per call when a logger is given.
   @Override
   public void a(LifecycleOwner source, d.a event, boolean onAny, MethodCallLogger logger) {
      boolean hasLogger;
      if (logger != null) {
         hasLogger = true;
      } else {
         hasLogger = false;
      }

      // Calls with onAny true are ignored. With a logger present, onStart runs only when
      // logger.a("onStart", 1) returns true.
      if (!onAny) {
         if (event == d.a.ON_START) {
            if (!hasLogger || logger.a("onStart", 1)) {
               this.owner.onStart();
               return;
            }
         }
      }

   }
}
