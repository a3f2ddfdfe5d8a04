/*
 * Watches one path through FileObserver and forwards only file-creation events to a
 * FileCreateListener, passing the event's path. Only the two-argument listener constructor sets a
 * listener, so observers built with the other constructors receive events but do nothing with
 * them.
 */
package com.tv.rclear.cacheclear;

import android.os.FileObserver;

public class SDcardListener extends FileObserver {
   private static final int mask = FileObserver.CREATE;
   private FileCreateListener fileListener;

   public SDcardListener(String path, FileCreateListener fileListener) {
      super(path, mask);
      this.fileListener = fileListener;
   }

   public SDcardListener(String path, int mask) {
      super(path, mask);
   }

   public SDcardListener(String path) {
      super(path);
   }

   @Override
   public void onEvent(int event, String path) {
      try {
         // Strips flag bits outside ALL_EVENTS so a creation event carrying extra flags still
         // equals CREATE.
         int action = (event & FileObserver.ALL_EVENTS);
         if (action == FileObserver.CREATE) {
            if (fileListener != null) {
               fileListener.onCreateFile(path);
            }
         }
      } catch (Exception e) {
      }
   }

   public interface FileCreateListener {
      void onCreateFile(String path);
   }
}
