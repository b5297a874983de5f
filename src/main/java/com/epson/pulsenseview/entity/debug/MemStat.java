/*
 * Snapshot of system and application memory figures, each held as a raw long with Lombok
 * accessors, plus derived getters that report each value in whole megabytes or kilobytes.
 */
package com.epson.pulsenseview.entity.debug;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MemStat
{

  /**
   * Divisors that turn the raw values into KB (1024) and MB (1024 × 1024 = 1048576).
   */
  public static final long SIZE_KB = 1024L;
  public static final long SIZE_MB = 1048576L;

  private long sysAvail;			//利用可能なメモリ
  private long sysTotal;			//Total physical memory.
  private long sysThreshold;

  private long appFree;
  private long appTotal;
  private long appMax;

  private long appUsed;


  // Getter.
  public long getSysAvailMB()
  {
    // Integer division truncates: 1572864 / 1048576 gives 1, and any value under 1048576 reads as
    // 0.
    return this.sysAvail / SIZE_MB;
  }

  public long getSysTotalMB()
  {
    return this.sysTotal / SIZE_MB;
  }

  public long getSysThresholdMB()
  {
    return this.sysThreshold / SIZE_MB;
  }

  public long getAppFreeMB()
  {
    return this.appFree / SIZE_MB;
  }

  public long getAppTotalMB()
  {
    return this.appTotal / SIZE_MB;
  }

  public long getAppMaxMB()
  {
    return this.appMax / SIZE_MB;
  }

  public long getAppUsedMB()
  {
    return this.appUsed / SIZE_MB;
  }


  public long getSysAvailKB()
  {
    // Also truncates; for example 1536 / 1024 gives 1.
    return this.sysAvail / SIZE_KB;
  }

  public long getSysTotalKB()
  {
    return this.sysTotal / SIZE_KB;
  }

  public long getSysThresholdKB()
  {
    return this.sysThreshold / SIZE_KB;
  }

  public long getAppFreeKB()
  {
    return this.appFree / SIZE_KB;
  }

  public long getAppTotalKB()
  {
    return this.appTotal / SIZE_KB;
  }

  public long getAppMaxKB()
  {
    return this.appMax / SIZE_KB;
  }

  public long getAppUsedKB()
  {
    return this.appUsed / SIZE_KB;
  }

  // 注) Lombokにより、getter、setter、toString等のメソッドが自動生成されます。

}
