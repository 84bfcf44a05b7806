/*
 * Accepts file names ending in .hprof, in any letter case, so heap dump files can be listed.
 */
package oom;

import java.io.File;
import java.io.FilenameFilter;

public class HprofFileFilter implements FilenameFilter {
  @Override
  public boolean accept(File dir, String name) {
    return name.toLowerCase().endsWith(".hprof");
  }
}
