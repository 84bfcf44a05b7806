/*
 * Updates the exposure record for a value on GDTADManager.INIT_EXECUTOR, off the calling thread.
 * It loads the record once, then applies the across update and then the interval update to that
 * same record, in that order.
 */
package com.qq.e.comm.plugin.device;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.exposure.record.ExposureRecord;
import com.qq.e.comm.plugin.exposure.record.ExposureRecordStore;

public class ExposureUpdater {

  public static void updateExposureRecords(final long across, final long adReqInterval,final long value) {
    GDTADManager.INIT_EXECUTOR.execute(new Runnable() {
      @Override
      public void run() {
        ExposureRecord exposureRecord = ExposureRecordStore.getRecord(value);
        ExposureRecordStore.updateWithAcross(across, value, new ExposureRecord[]{exposureRecord});
        ExposureRecordStore.updateWithInterval(adReqInterval, new ExposureRecord[]{exposureRecord});
      }
    });
  }

}
