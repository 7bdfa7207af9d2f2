/*
 * Accepts file names that start with "cache_"; the directory argument is ignored.
 */
package com.zendatec.cucomic.loader.cache;

import java.io.File;
import java.io.FilenameFilter;

class CacheFileFilter  implements FilenameFilter
{
  @Override
  public boolean accept(File dir, String name)
  {
    return name.startsWith("cache_");
  }
}
