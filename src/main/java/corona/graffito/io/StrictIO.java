/*
 * Caps how many files are open at once across the process: openFd takes a slot from a shared
 * counter, waiting on a condition while the count is over maxFdCount, and closeFd gives one back
 * and wakes all waiters. openFileInput and openFileOutput take a slot before opening and return it
 * if the constructor throws; the returned streams give it back on their first close.
 */
package corona.graffito.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class StrictIO {
   public static void closeFd() {
      fdLock.lock();

      try {
         fdCount--;
         fdCond.signalAll();
      }
      finally {
         fdLock.unlock();
      }
   }

   public static int fdCount() {
      return fdCount;
   }

   public static int maxFdCount() {
      return maxFdCount;
   }

   public static boolean openFd(long timeoutInMillis) {
      fdLock.lock();

      try {
         // The test is strictly greater, so the count can reach maxFdCount + 1: at 512 a caller
         // still passes and makes it 513, and the next one waits. A timeout applies to each wait,
         // so every signal restarts it.
         while (fdCount > maxFdCount) {
            // An interrupt during await is swallowed and the loop waits again, leaving the
            // thread's interrupt status cleared.
            try {
               if (timeoutInMillis > 0) {
                  if (!fdCond.await(timeoutInMillis, TimeUnit.MILLISECONDS)) {
                     return false;
                  }
               }
               else {
                  fdCond.await();
               }
            } catch (InterruptedException e) {
               // interruption is ignored; keep waiting.
            }
         }

         fdCount++;
         return true;
      }
      finally {
         fdLock.unlock();
      }
   }

   public static class StrictFileInput extends FileInputStream {
      public StrictFileInput(File file) throws FileNotFoundException {
         super(file);
      }

      private final AtomicBoolean released = new AtomicBoolean();

      @Override
      public void close() throws IOException {
         // The flag makes only the first close return the slot, while the file itself is closed on
         // every call.
         if (released.compareAndSet(false, true)) {
            closeFd();
         }
         super.close();
      }
   }

   public static class StrictFileOutput extends FileOutputStream {
      public StrictFileOutput(File file, boolean append)
            throws FileNotFoundException {
         super(file, append);
      }

      private final AtomicBoolean released = new AtomicBoolean();

      @Override
      public void close() throws IOException {
         // Same once-only release of the slot as the input stream.
         if (released.compareAndSet(false, true)) {
            closeFd();
         }
         super.close();
      }
   }

   public static FileInputStream openFileInput(File file)
         throws FileNotFoundException {
      // A timeout of 0 waits without limit, so the true/false result needs no check here.
      openFd(0);
      boolean success = false;

      try {
         StrictFileInput ret = new StrictFileInput(file);
         success = true;
         return ret;
      }
      finally {
         // Only a failed open, such as a missing file, gives the slot back here.
         if (!success) {
            closeFd();
         }
      }
   }

   public static FileOutputStream openFileOutput(
         File file, boolean append) throws FileNotFoundException
   {
      openFd(0);
      boolean success = false;

      try {
         StrictFileOutput ret = new StrictFileOutput(file, append);
         success = true;
         return ret;
      }
      finally {
         if (!success) {
            closeFd();
         }
      }
   }

   private static volatile Lock fdLock = new ReentrantLock();
   private static volatile Condition fdCond = fdLock.newCondition();
   private static volatile int fdCount;
   private static volatile int maxFdCount = 512;
}
