/*
 * Static helpers that turn splash-ad loading, selection, display, script and media events into
 * metric reports. Each method builds a list or array of ExposureRecord key/value pairs and passes
 * it to ExposureRecordStore.report with a numeric event code, and sometimes with a value such as a
 * cost time. The class keeps no instance state; the only shared value is fusionEventCodeGap, read
 * from ConfigManager2 once when the class initializes. Most methods start from buildBaseParams
 * (position and start mode) or dynamicParams (position, media type, script version) and append
 * their own fields, while getDisplayCode and getPosId substitute "unknown" for missing ad data.
 * Several calls send two events at once, usually a timed one and a count, and the selector-based
 * methods return without reporting when the selector state or its load parameters are null.
 */
package com.qq.e.comm.plugin.tangramsplash.report;

import android.text.TextUtils;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.plugin.base.ad.model.AppSplashResult;
import com.qq.e.comm.plugin.base.ad.model.AdData;
import com.qq.e.comm.plugin.stat.metric.ExposureRecord;
import com.qq.e.comm.plugin.stat.metric.ExposureRecordStore;
import com.qq.e.comm.plugin.config.ConfigManager2;
import com.qq.e.comm.plugin.tangramsplash.selector.SelectorConfig;
import com.qq.e.comm.util.GDTLogger;
import uc.ReportRequest;

import java.util.ArrayList;

public class SplashReporterV2 {

  /**
   * Maps the numeric downgrade mode to the label that reportDowngradeMetric sends: 1 gives
   * "slide", 2 gives "shake", and every other value, including 0 and negatives, gives "unknown". A
   * new mode therefore needs its own branch here before it can appear under its own label.
   */
  private static String downgradeModeName(int mode) {
    if (mode == 1) {
      return "slide";
    }
    if (mode == 2) {
      return "shake";
    }
    return "unknown";
  }

  // Offset added to an event code for its second report in reportLoadResult
  private static final int fusionEventCodeGap = ConfigManager2.getInt("fusionEventCodeGap", 1000000);

  /**
   * Starts the field list that most position-based reports use: posId first, then startMode as
   * "hotStart" or "coldStart". Methods that build inline arrays, such as
   * reportSelectOrderQueueStart, send the same key as "hot" or "cold", so the two groups of events
   * carry different startMode values. A new list is built on each call, so callers can append to
   * it freely.
   */
  private static ArrayList<ExposureRecord> buildBaseParams(String posId, boolean hotStart) {
    String startMode = hotStart ? "hotStart" : "coldStart";
    ArrayList<ExposureRecord> params = new ArrayList<>();
    params.add(ExposureRecord.of("posId", posId));
    params.add(ExposureRecord.of("startMode", startMode));
    return params;
  }

  /**
   * Each reportPosEventNNNNN method sends the code in its name with the position id as its only
   * field.
   */
  public static void reportPosEvent90010(String posId) {
    ExposureRecordStore.report(90010L, new ExposureRecord[]{ExposureRecord.of("posId", posId)});

  }

  /**
   * Sends event 90110 when order-queue selection starts, with the local-order switch encoded as
   * "1" or "0" and the start mode spelled "hot" or "cold".
   */
  public static void reportSelectOrderQueueStart(String posId,
                                                 boolean openFetchLocalOrder, boolean hotStart) {
    ExposureRecordStore
        .report(90110L, new ExposureRecord[]{
            ExposureRecord.of("posId", posId),
            ExposureRecord.of("startMode", hotStart ? "hot" : "cold"),
            ExposureRecord.of("openFetchLocalOrder", openFetchLocalOrder ? "1" : "0")});

  }

  public static void reportPosEvent90013(String posId) {
    ExposureRecordStore.report(90013L, new ExposureRecord[]{ExposureRecord.of("posId", posId)});
  }

  public static void reportPosEvent90011(String posId) {
    ExposureRecordStore.report(90011L, new ExposureRecord[]{ExposureRecord.of("posId", posId)});
  }

  public static void reportPosEvent90012(String posId) {
    ExposureRecordStore.report(90012L, new ExposureRecord[]{ExposureRecord.of("posId", posId)});
  }

  public static void reportPosEvent90024(String posId) {
    ExposureRecordStore.report(90024L, new ExposureRecord[]{ExposureRecord.of("posId", posId)});
  }

  /**
   * The failure code is sent as its decimal string, so 0 arrives as "0" and is not dropped.
   */
  public static void reportFetchFailure(String posId, int failureCode) {
    ExposureRecordStore.report(90021L, new ExposureRecord[]{ExposureRecord.of("posId", posId),
        ExposureRecord.of("error", String.valueOf(failureCode))});
  }

  /**
   * The error text is passed through unchanged, next to the "hot"/"cold" start mode, under event
   * 90112.
   */
  public static void reportFetchLocalOrder(String posId, String error, boolean hotStart) {
    ExposureRecordStore
        .report(90112L, new ExposureRecord[]{
            ExposureRecord.of("posId", posId),
            ExposureRecord.of("startMode", hotStart ? "hot" : "cold"),
            ExposureRecord.of("error", error)});

  }

  /**
   * Sends the same three fields twice: 90030 as a plain event and 90031 with costTime as its
   * value, so the two can be matched on loadSuccess, error and posId. For example, legal=false and
   * failureCode=5 give loadSuccess "0" and error "5" on both events.
   */
  public static void reportLoadResultWithOutcome(String posId, boolean legal, long costTime,
                                                 int failureCode) {
    ExposureRecordStore
        .report(90030L, new ExposureRecord[]{
            ExposureRecord.of("loadSuccess", String.valueOf(legal ? 1 : 0)),
            ExposureRecord.of("error", String.valueOf(failureCode)),
            ExposureRecord.of("posId", posId)});
    ExposureRecordStore
        .report(90031L, costTime, new ExposureRecord[]{
            ExposureRecord.of("loadSuccess", String.valueOf(legal ? 1 : 0)),
            ExposureRecord.of("error", String.valueOf(failureCode)),
            ExposureRecord.of("posId", posId)});
  }

  /**
   * Pairs a plain count event, 90025, with 90026, which carries costTime as its value; both have
   * posId as their only field.
   */
  public static void reportPosTimed(String posId, long costTime) {
    ExposureRecordStore.report(90025L, new ExposureRecord[]{ExposureRecord.of("posId", posId)});
    ExposureRecordStore.report(90026L, costTime, new ExposureRecord[]{ExposureRecord.of("posId", posId)});
  }

  /**
   * Reports one load outcome under two codes: the key itself with a value, and the key plus
   * fusionEventCodeGap without one. With key 90030, statResult.value 250 and the default gap, the
   * first report gets 250.0 and the second goes to 1090030. A null request reports nothing, and
   * posInfo and statResult must be non-null because buildLoadParams reads them directly.
   */
  public static void reportLoadResult(int key, ReportRequest request) {
    if (request == null) {
      return;
    }
    ArrayList<ExposureRecord> params = buildLoadParams(request);
    // The long branch of this ternary is widened to double to match 1.0, so a non-zero value
    // arrives as a double, and zero is replaced by 1.0.
    ExposureRecordStore.report(key,
        request.statResult.value != 0L ? request.statResult.value : 1.0, params);
    // The same params list instance is handed to both reports.
    ExposureRecordStore
        .report(key + fusionEventCodeGap,
            params);
  }

  /**
   * Fields are posId, startMode ("hotStart"/"coldStart"), subCode and error, each turned into a
   * string. A null message gives an empty list instead of throwing.
   */
  private static ArrayList<ExposureRecord> buildLoadParams(ReportRequest message) {
    if (message == null) {
      return new ArrayList<>();
    }
    // posId, startMode, subCode, error
    ArrayList<ExposureRecord> params = new ArrayList<>();
    params.add(ExposureRecord.of("posId", message.posInfo.posId));
    params.add(ExposureRecord.of("startMode", message.posInfo.hotStart ? "hotStart" : "coldStart"));
    params.add(ExposureRecord.of("subCode", String.valueOf(message.statResult.subCode)));
    params.add(ExposureRecord.of("error", String.valueOf(message.errorCode)));
    return params;
  }

  public static void reportPosEvent90023(String posId) {
    ExposureRecordStore.report(90023L, new ExposureRecord[]{ExposureRecord.of("posId", posId)});
  }

  public static void reportPosEvent90029(String posId) {
    ExposureRecordStore.report(90029L, new ExposureRecord[]{ExposureRecord.of("posId", posId)});
  }

  public static void reportPosEvent90032(String posId) {
    ExposureRecordStore.report(90032L, new ExposureRecord[]{ExposureRecord.of("posId", posId)});
  }

  public static void reportPosEvent90028(String posId) {
    ExposureRecordStore.report(90028L, new ExposureRecord[]{ExposureRecord.of("posId", posId)});
  }

  public static void reportPosEvent90027(String posId) {
    ExposureRecordStore.report(90027L, new ExposureRecord[]{ExposureRecord.of("posId", posId)});
  }

  /**
   * Adds jsBundleVersion to the base fields and reports value under the given code. Any Exception
   * raised while building or reporting is logged through GDTLogger and swallowed, so a metrics
   * failure does not reach the caller; Errors are not caught by this block.
   */
  public static void reportJsBundleMetric(int eventCode, String posId, long value,
                                          boolean hotStart, String jsBundleVersion) {
    try {
      ArrayList<ExposureRecord> params = buildBaseParams(posId, hotStart);
      params.add(ExposureRecord.of("jsBundleVersion", jsBundleVersion));
      ExposureRecordStore.report(eventCode, value, params);
    } catch (Exception e) {
      GDTLogger.e("metric reporter happens exception: " + e.getMessage());
    }
  }

  /**
   * Count form of reportJsBundleMetric, with the value fixed at 1.
   */
  public static void reportJsBundleMetricDefault(int eventCode, String posId, boolean hotStart,
                                                 String jsBundleVersion) {
    reportJsBundleMetric(eventCode, posId, 1, hotStart, jsBundleVersion);
  }

  /**
   * Same as reportJsBundleMetric, but splashType ("video" or "img") sits between startMode and
   * jsBundleVersion; exceptions are handled the same way.
   */
  public static void reportJsBundleMetricWithSplashType(int eventCode, String posId, long value,
                                                        boolean fromHotStart, boolean isVideoType,
                                                        String jsBundleVersion) {
    try {
      ArrayList<ExposureRecord> params = buildBaseParams(posId, fromHotStart);
      params.add(ExposureRecord.of("splashType", isVideoType ? "video" : "img"));
      params.add(ExposureRecord.of("jsBundleVersion", jsBundleVersion));
      ExposureRecordStore.report(eventCode, value, params);
    } catch (Exception e) {
      GDTLogger.e("metric reporter happens exception: " + e.getMessage());
    }
  }

  /**
   * Count form of reportJsBundleMetricWithSplashType, with the value fixed at 1.
   */
  public static void reportSplashTypeMetricDefault(int eventCode, String posId, boolean hotStart,
                                                   boolean isVideoType, String jsBundleVersion) {
    reportJsBundleMetricWithSplashType(eventCode, posId, 1, hotStart, isVideoType, jsBundleVersion);
  }

  /**
   * The raw mode number is never sent: it goes through downgradeModeName, so mode 2 becomes
   * "shake" and mode 3 becomes "unknown".
   */
  public static void reportDowngradeMetric(int eventCode, String posId, long value,
                                           boolean hotStart, int downgradeMode,
                                           String jsBundleVersion) {
    try {
      ArrayList<ExposureRecord> params = buildBaseParams(posId, hotStart);
      params.add(ExposureRecord.of("downgradeMode", downgradeModeName(downgradeMode)));
      params.add(ExposureRecord.of("jsBundleVersion", jsBundleVersion));
      ExposureRecordStore.report(eventCode, value, params);
    } catch (Exception e) {
      GDTLogger.e("metric reporter happens exception: " + e.getMessage());
    }
  }

  /**
   * Count form of reportDowngradeMetric, with the value fixed at 1.
   */
  public static void reportDowngradeMetricDefault(int eventCode, String posId, boolean hotStart,
                                                  int downgradeMode, String jsBundleVersion) {
    reportDowngradeMetric(eventCode, posId, 1, hotStart, downgradeMode, jsBundleVersion);
  }

  /**
   * There is no value parameter, so the report always carries 1.0. isUserSkip becomes "userSkip"
   * or "notUserSkip", and errorId is sent as its decimal string after jsBundleVersion.
   */
  public static void reportSkipTypeMetric(int eventCode, String posId, boolean hotStart,
                                          boolean isUserSkip, String jsBundleVersion, int errorId) {
    try {
      ArrayList<ExposureRecord> params = buildBaseParams(posId, hotStart);
      params.add(ExposureRecord.of("adSkipType", isUserSkip ? "userSkip" : "notUserSkip"));
      params.add(ExposureRecord.of("jsBundleVersion", jsBundleVersion));
      params.add(ExposureRecord.of("error", String.valueOf(errorId)));
      ExposureRecordStore.report(eventCode, 1.0, params);
    } catch (Exception e) {
      GDTLogger.e("metric reporter happens exception: " + e.getMessage());
    }
  }

  /**
   * 展示开始
   */
  public static void reportDisplayShow(String displayCode, boolean fromLocalOrderInAdvance,
                                       boolean hotStart) {
    // Display events are keyed by displayCode rather than posId; both flags are encoded as "1" or
    // "0", and the start mode as "hot" or "cold".
    ExposureRecordStore.report(90001L, new ExposureRecord[]{
        ExposureRecord.of("displayCode", displayCode),
        ExposureRecord.of("startMode", hotStart ? "hot" : "cold"),
        ExposureRecord.of("splashShowFromLocalOrderInAdvance",
            fromLocalOrderInAdvance ? "1" : "0")});
  }

  /**
   * Overloaded by reportDisplayError(String, boolean, boolean) further down; a call with two
   * String arguments picks this one, which sends event 90002.
   */
  public static void reportDisplayError(String displayCode, String errorId) {
    ExposureRecordStore
        .report(90002L, new ExposureRecord[]{ExposureRecord.of("displayCode", displayCode),
            ExposureRecord.of("error", errorId)});
  }

  /**
   * Each reportDisplayEventNNNNN method sends the code in its name with the display code as its
   * only field.
   */
  public static void reportDisplayEvent90003(String displayCode) {
    ExposureRecordStore.report(90003L, new ExposureRecord[]{ExposureRecord.of("displayCode", displayCode)});
  }

  public static void reportDisplayEvent90004(String displayCode) {
    ExposureRecordStore.report(90004L, new ExposureRecord[]{ExposureRecord.of("displayCode", displayCode)});
  }

  public static void reportDisplayEvent90014(String displayCode) {
    ExposureRecordStore.report(90014L, new ExposureRecord[]{ExposureRecord.of("displayCode", displayCode)});
  }

  public static void reportDisplayEvent90015(String displayCode) {
    ExposureRecordStore.report(90015L, new ExposureRecord[]{ExposureRecord.of("displayCode", displayCode)});
  }

  public static void reportDisplayEvent90006(String displayCode) {
    ExposureRecordStore.report(90006L, new ExposureRecord[]{ExposureRecord.of("displayCode", displayCode)});
  }

  public static void reportDisplayEvent90007(String displayCode) {
    ExposureRecordStore.report(90007L, new ExposureRecord[]{ExposureRecord.of("displayCode", displayCode)});
  }

  /**
   * Reports a bitmap load twice with one list: 90034 with costTime as its value, and 90033
   * without. The list also holds the record from ExposureRecordStore.costTimeRecord, so the cost
   * reaches both events as a field. An ad that is null or has no display code is reported with
   * displayCode "unknown".
   */
  public static void reportBitmapLoad(AdData adData, String posId, boolean hotStart,
                                      long costTime, int mediaType) {
    ArrayList<ExposureRecord> params = buildBaseParams(posId, hotStart);
    params.add(ExposureRecord.of("displayCode", getDisplayCode(adData)));
    params.add(ExposureRecord.of("splashMediaType", String.valueOf(mediaType)));
    params.add((ExposureRecordStore.costTimeRecord(costTime)));
    ExposureRecordStore.report(90034L, costTime, params);
    ExposureRecordStore.report(90033L, params);
  }

  /**
   * There is no try block here, so any exception from building or reporting event 92001 reaches
   * the caller.
   */
  public static void reportStartError(String error, String posId, boolean hotStart) {

    ArrayList<ExposureRecord> params = buildBaseParams(posId, hotStart);
    params.add(ExposureRecord.of("error", error));
    ExposureRecordStore.report(92001L, params);
  }

  /**
   * Sends event 20008 with value 1.0. Exceptions are logged and swallowed, as in the jsBundle
   * helpers.
   */
  public static void reportStartError07Event(String posId, boolean hotStart, String error,
                                             String jsBundleVersion) {
    try {
      ArrayList<ExposureRecord> params = buildBaseParams(posId, hotStart);
      params.add(ExposureRecord.of("error", error));
      params.add(ExposureRecord.of("jsBundleVersion", jsBundleVersion));
      ExposureRecordStore.report(20008L, 1.0, params);
    } catch (Exception e) {
      GDTLogger.e("metric reporter happens exception: " + e.getMessage());
    }
  }

  /**
   * The integer error code is sent as its decimal string under event 90018, after the base fields.
   */
  public static void reportErrorCodeEvent(String posId, boolean hotStart, int errorCode) {
    ArrayList<ExposureRecord> params = buildBaseParams(posId, hotStart);
    params.add(ExposureRecord.of("error", String.valueOf(errorCode)));
    ExposureRecordStore.report(90018L, params);
  }

  /**
   * Event 90009 carries only the container-check switch, as "1" or "0", on top of the base fields.
   */
  public static void reportHitContainerCheck(String posId, boolean hotStart,
                                             boolean hitContainerCheckOpt) {
    ArrayList<ExposureRecord> params = buildBaseParams(posId, hotStart);
    params.add(ExposureRecord.of("hitContainerCheckOpt", hitContainerCheckOpt ? "1" : "0"));
    ExposureRecordStore.report(90009L, params);
  }

  /**
   * Event 90008 sends both the container-check switch and the container's visibility, as "visible"
   * or "inVisible".
   */
  public static void reportSplashContainerVisible(String posId, boolean hotStart,
                                                  boolean hitContainerCheckOpt,
                                                  boolean containerVisible) {
    ArrayList<ExposureRecord> params = buildBaseParams(posId, hotStart);
    params.add(ExposureRecord.of("hitContainerCheckOpt", hitContainerCheckOpt ? "1" : "0"));
    params.add(ExposureRecord.of("splashContainerVisible",
        containerVisible ? "visible" : "inVisible"));
    ExposureRecordStore.report(90008L, params);
  }

  /**
   * hasError is stored under the key "error" as "1" or "0" rather than as an error code.
   */
  public static void reportStartModeError(String posId, boolean hotStart, boolean hasError) {
    ArrayList<ExposureRecord> params = buildBaseParams(posId, hotStart);
    params.add(ExposureRecord.of("error", String.valueOf(hasError ? 1 : 0)));
    ExposureRecordStore.report(90040L, params);
  }

  /**
   * Sends event 90113. cacheTimeout is recorded under the key "isEmpty" as "1" or "0", and the
   * start mode uses the "hot"/"cold" spelling. Argument types separate this overload from the
   * two-String version above.
   */
  public static void reportDisplayError(String posId, boolean cacheTimeout, boolean hotStart) {
    ExposureRecordStore
        .report(90113L, new ExposureRecord[]{
            ExposureRecord.of("posId", posId),
            ExposureRecord.of("startMode", hotStart ? "hot" : "cold"),
            ExposureRecord.of("isEmpty", cacheTimeout ? "1" : "0")});

  }

  /**
   * In this array startMode comes before posId, and it uses the "hot"/"cold" spelling.
   */
  public static void reportStartModePos(String posId, boolean hotStart) {
    ExposureRecordStore.report(90111L, new ExposureRecord[]{
        ExposureRecord.of("startMode", hotStart ? "hot" : "cold"), ExposureRecord.of("posId", posId)});

  }

  /**
   * Event 90101 carries only the base fields, with no value.
   */
  public static void reportStartModeEvent90101(String posId, boolean hotStart) {
    ExposureRecordStore.report(90101L, buildBaseParams(posId, hotStart));
  }

  /**
   * Event 90100 carries only the base fields, with no value.
   */
  public static void reportStartModeTimed(String posId, boolean hotStart) {
    ExposureRecordStore.report(90100L, buildBaseParams(posId, hotStart));
  }

  /**
   * Event 90102 carries costTime as its value, with only the base fields.
   */
  public static void reportLoadOutcome(String posId, boolean hotStart, long costTime) {
    ExposureRecordStore.report(90102L, costTime, buildBaseParams(posId, hotStart));
  }

  /**
   * A null count object sends nothing. Otherwise, the five counts go out as decimal strings, plus
   * hasFirstAd as "has" or "none", under event 90103. Throwable is caught, so Errors are logged
   * rather than propagated. reportOrderListCountsDefault sends the same fields except hasFirstAd,
   * under event 90116.
   */
  public static void reportSelectOrderListCounts(String posId, boolean hotStart,
                                                 boolean splitSelectOrder,
                                                 SelectorConfig.OrderCountInfo possibleCount,
                                                 boolean first) {
    if (possibleCount == null) {
      return;
    }
    try {
      ArrayList<ExposureRecord> params = buildBaseParams(posId, hotStart);
      params.add(ExposureRecord.of("selectOrderQueueType",
          splitSelectOrder ? "isSplitQueue" : "merge"));
      params.add(ExposureRecord.of("effectListCount", String.valueOf(possibleCount.effectListCount)));
      params.add(ExposureRecord.of("brandListCount", String.valueOf(possibleCount.brandListCount)));
      params.add(ExposureRecord.of("cpdCount", String.valueOf(possibleCount.cpdCount)));
      params.add(ExposureRecord.of("cpmCount", String.valueOf(possibleCount.cpmCount)));
      params.add(ExposureRecord.of("emptyCount", String.valueOf(possibleCount.emptyCount)));
      params.add(ExposureRecord.of("hasFirstAd", first ? "has" : "none"));
      ExposureRecordStore.report(90103L, params);
    } catch (Throwable e) {
      GDTLogger.e("reportSelectOrderListInfo error :", e);
    }
  }

  /**
   * The start mode comes from state.loadAdParams.isHotStart() and is not passed in, so the method
   * returns silently when state or its load parameters are null. One list goes to both 90104, with
   * costTime as its value, and 90105, as a count. from is sent as its decimal string under
   * selectFrom.
   */
  public static void reportSelectResult(SelectorConfig.SelectorState state, AdData adData, long costTime,
                                        int from) {
    if (state == null) {
      return;
    }
    LoadAdParams params = state.loadAdParams;
    if (params == null) {
      return;
    }
    ArrayList<ExposureRecord> recordParams = buildBaseParams(state.posId, params.isHotStart());
    recordParams.add(ExposureRecord.of("displayCode", getDisplayCode(adData)));
    recordParams.add(ExposureRecord.of("selectFrom", String.valueOf(from)));
    ExposureRecordStore
        .report(90104L, costTime, recordParams);
    ExposureRecordStore
        .report(90105L, recordParams);
  }

  public static void reportMediaTypeMetric(AdData adData, long costTime, boolean legal) {
    // Holds the success label used by the 90017 branch; the 90016 branch writes the same "none"
    // literal directly.
    String error = "none";
    // A cost of zero or below skips the timed event 90016. Event 90017 below is always sent, with
    // value 1.0, and both take posId and displayCode from the ad, falling back to "unknown".
    if (costTime > 0) {
      ExposureRecordStore.report(90016L, costTime, new ExposureRecord[]{
          ExposureRecord.of("posId", getPosId(adData)),
          ExposureRecord.of("displayCode", getDisplayCode(adData)),
          ExposureRecord.of("error", legal ? "none" : "bitmapLoadFail")});
    }
    ExposureRecordStore.report(90017L, 1.0, new ExposureRecord[]{
        ExposureRecord.of("posId", getPosId(adData)),
        ExposureRecord.of("displayCode", getDisplayCode(adData)),
        ExposureRecord.of("error", legal ? error : "bitmapLoadFail")});
  }

  /**
   * Works like reportSelectResult, but selectFrom holds the app splash type. disableAppSplash
   * ("1"/"0") and error are added only when result is non-null, so a null result still sends 90106
   * (timed) and 90107 with just posId, startMode and selectFrom.
   */
  public static void reportSelectAppSplash(SelectorConfig.SelectorState state, long costTime, int appSplashType,
                                           AppSplashResult result) {
    if (state == null) {
      return;
    }
    LoadAdParams params = state.loadAdParams;
    if (params == null) {
      return;
    }
    ArrayList<ExposureRecord> recordParams = buildBaseParams(state.posId, params.isHotStart());
    recordParams.add(ExposureRecord.of("selectFrom", String.valueOf(appSplashType)));
    if (result != null) {
      recordParams.add(ExposureRecord.of("disableAppSplash",
          String.valueOf(result.isDisableAppSplash() ? 1 : 0)));
      recordParams.add(ExposureRecord.of("error", String.valueOf(result.getErrorCode())));
    }
    ExposureRecordStore
        .report(90106L, costTime, recordParams);
    ExposureRecordStore
        .report(90107L, recordParams);
  }

  /**
   * errorMessage goes through String.valueOf, so a null message is sent as the text "null". One
   * list goes to both 90108, with costTime as its value, and 90109.
   */
  public static void reportSelectError(SelectorConfig.SelectorState state, long costTime, int errorCode,
                                       String errorMessage) {
    if (state == null) {
      return;
    }
    LoadAdParams params = state.loadAdParams;
    if (params == null) {
      return;
    }
    ArrayList<ExposureRecord> recordParams = buildBaseParams(state.posId, params.isHotStart());
    recordParams.add(ExposureRecord.of("error", String.valueOf(errorCode)));
    recordParams.add(ExposureRecord.of("errorMsg", String.valueOf(errorMessage)));
    ExposureRecordStore
        .report(90108L, costTime, recordParams);
    ExposureRecordStore
        .report(90109L, recordParams);
  }

  /**
   * Event 70001 is always sent with unzipResult "yes" or "no". Event 70002 repeats the same three
   * fields with costTime as its value.
   */
  public static void reportUnzipResult(String posId, String displayCode, boolean unzipSuccess,
                                       long costTime) {


    String unzipResult = unzipSuccess ? "yes" : "no";
    ExposureRecordStore.report(70001L, new ExposureRecord[]{ExposureRecord.of("posId", posId),
        ExposureRecord.of("displayCode", displayCode),
        ExposureRecord.of("unzipResult", unzipResult)});
    // A cost of zero or below means no timing was taken, and only the result event goes out.
    if (costTime > 0) {
      // 解压时间
      ExposureRecordStore.report(70002L, costTime, new ExposureRecord[]{
          ExposureRecord.of("posId", posId),
          ExposureRecord.of("displayCode", displayCode),
          ExposureRecord.of("unzipResult", unzipResult)});
    }

  }

  /**
   * A null ad and a null or empty display code both return "unknown", so reports built with this
   * helper never carry an empty displayCode.
   */
  public static String getDisplayCode(AdData adData) {
    if (adData == null) {
      return "unknown";
    }
    String displayCode = adData.getDisplayCode();
    if (TextUtils.isEmpty(displayCode)) {
      return "unknown";
    }
    return displayCode;
  }

  /**
   * Same fallback rule as getDisplayCode, applied to the ad's position id.
   */
  public static String getPosId(AdData adData) {
    if (adData == null) {
      return "unknown";
    }
    String posId = adData.getPosId();
    if (TextUtils.isEmpty(posId)) {
      return "unknown";
    }
    return posId;
  }

  /**
   * Each flag is sent as "1" or "0" through String.valueOf of an int, under event 90005.
   * displayCode is used as given here and does not go through getDisplayCode.
   */
  public static void reportOrderQueueStats(String displayCode, String posId, boolean hotStart,
                                           boolean splitSelectOrder, boolean cpd, boolean cpm,
                                           boolean effect, boolean empty, boolean fromLocalOrder) {
    ArrayList<ExposureRecord> params = buildBaseParams(posId, hotStart);
    params.add(ExposureRecord.of("displayCode", displayCode));
    params.add(ExposureRecord.of("selectOrderQueueType",
        splitSelectOrder ? "isSplitQueue" : "merge"));
    params.add(ExposureRecord.of("isCPD", String.valueOf(cpd ? 1 : 0)));
    params.add(ExposureRecord.of("isCPM", String.valueOf(cpm ? 1 : 0)));
    params.add(ExposureRecord.of("isEffect", String.valueOf(effect ? 1 : 0)));
    params.add(ExposureRecord.of("isEmpty", String.valueOf(empty ? 1 : 0)));
    params.add(ExposureRecord.of("splashShowFromLocalOrderInAdvance",
        fromLocalOrder ? "1" : "0"));
    ExposureRecordStore.report(90005L, params);
  }

  /**
   * Both indices are reduced modulo 10 before sending: 23 becomes "3" and 10 becomes "0". Java's
   * remainder keeps the sign, so -3 stays "-3". The start mode comes from the hotStart parameter,
   * not from state.loadAdParams, and Throwable is logged and swallowed.
   */
  public static void reportPlayRoundIndex(SelectorConfig.SelectorState state, boolean hotStart,
                                          boolean splitSelectOrder, int brandPlayIndex,
                                          int bidingAdPlayIndex) {
    if (state == null) {
      return;
    }
    try {
      ArrayList<ExposureRecord> params = buildBaseParams(state.posId, hotStart);
      params.add(ExposureRecord.of("selectOrderQueueType",
          splitSelectOrder ? "isSplitQueue" : "merge"));
      params.add(ExposureRecord.of("brandPlayIndex", String.valueOf(brandPlayIndex % 10)));
      params.add(ExposureRecord.of("bidingAdPlayIndex", String.valueOf(bidingAdPlayIndex % 10)));
      ExposureRecordStore.report(90114L, params);
    } catch (Throwable e) {
      GDTLogger.e("reportPlayRoundIndex error :", e);
    }
  }

  /**
   * Only a null state is checked; there is no try block, so exceptions from reporting event 90115
   * reach the caller. errorCode is appended after the four flags.
   */
  public static void reportSelectQueueDetail(SelectorConfig.SelectorState state, boolean hotStart,
                                             boolean splitSelectOrder, boolean cpd, boolean cpm,
                                             boolean effect, boolean empty, int errorCode) {
    if (state == null) {
      return;
    }
    ArrayList<ExposureRecord> params = buildBaseParams(state.posId, hotStart);
    params.add(ExposureRecord.of("selectOrderQueueType",
        splitSelectOrder ? "isSplitQueue" : "merge"));
    params.add(ExposureRecord.of("isCPD", String.valueOf(cpd ? 1 : 0)));
    params.add(ExposureRecord.of("isCPM", String.valueOf(cpm ? 1 : 0)));
    params.add(ExposureRecord.of("isEffect", String.valueOf(effect ? 1 : 0)));
    params.add(ExposureRecord.of("isEmpty", String.valueOf(empty ? 1 : 0)));
    params.add(ExposureRecord.of("error", String.valueOf(errorCode)));
    ExposureRecordStore.report(90115L, params);
  }

  /**
   * The same list as reportSelectOrderListCounts without hasFirstAd, sent under event 90116; a
   * null count object sends nothing.
   */
  public static void reportOrderListCountsDefault(String posId, boolean hotStart,
                                                  boolean splitSelectOrder,
                                                  SelectorConfig.OrderCountInfo possibleCount) {
    if (possibleCount == null) {
      return;
    }
    try {
      ArrayList<ExposureRecord> params = buildBaseParams(posId, hotStart);
      params.add(ExposureRecord.of("selectOrderQueueType",
          splitSelectOrder ? "isSplitQueue" : "merge"));
      params.add(ExposureRecord.of("effectListCount", String.valueOf(possibleCount.effectListCount)));
      params.add(ExposureRecord.of("brandListCount", String.valueOf(possibleCount.brandListCount)));
      params.add(ExposureRecord.of("cpdCount", String.valueOf(possibleCount.cpdCount)));
      params.add(ExposureRecord.of("cpmCount", String.valueOf(possibleCount.cpmCount)));
      params.add(ExposureRecord.of("emptyCount", String.valueOf(possibleCount.emptyCount)));
      ExposureRecordStore.report(90116L, params);
    } catch (Throwable e) {
      GDTLogger.e("reportSelectOrderListInfo error :", e);
    }
  }

  /**
   * The start mode is read from the state's load parameters, and the method returns silently when
   * either is null. fromLocalSelect is sent as "1" or "0" under event 90117.
   */
  public static void reportSelectFlag(SelectorConfig.SelectorState state, int errorCode, boolean fromLocalSelect) {
    if (state == null) {
      return;
    }
    LoadAdParams params = state.loadAdParams;
    if (params == null) {
      return;
    }
    ArrayList<ExposureRecord> recordParams = buildBaseParams(state.posId, params.isHotStart());
    recordParams.add(ExposureRecord.of("error", String.valueOf(errorCode)));
    recordParams.add(ExposureRecord.of("splashShowFromLocalOrderInAdvance", fromLocalSelect ? "1" : "0"));
    ExposureRecordStore.report(90117L, recordParams);
  }

  // Resource events of the dynamic splash engine: its video player (90200..90204) and its image
  // loader (90210..90212), each carrying the position or ad id it belongs to.
  public static void reportVideoSetDataSource(String posId) {
    ExposureRecordStore.report(90200L, new ExposureRecord[]{ExposureRecord.of("posId", posId)});
  }

  public static void reportVideoStart(String posId) {
    ExposureRecordStore.report(90201L, new ExposureRecord[]{ExposureRecord.of("posId", posId)});
  }

  /**
   * Event 90202 carries costTime as its value; the other video events carry no value.
   */
  public static void reportVideoFirstFrame(String posId, long costTime) {
    ExposureRecordStore.report(90202L, costTime, new ExposureRecord[]{ExposureRecord.of("posId", posId)});
  }

  public static void reportVideoComplete(String posId) {
    ExposureRecordStore.report(90203L, new ExposureRecord[]{ExposureRecord.of("posId", posId)});
  }

  public static void reportVideoError(String posId) {
    ExposureRecordStore.report(90204L, new ExposureRecord[]{ExposureRecord.of("posId", posId)});
  }

  public static void reportImageLoadStart(String posId) {
    ExposureRecordStore.report(90210L, new ExposureRecord[]{ExposureRecord.of("posId", posId)});
  }

  public static void reportImageFileMissing(String posId) {
    ExposureRecordStore.report(90211L, new ExposureRecord[]{ExposureRecord.of("posId", posId)});
  }

  // Dynamic splash events of a position: each carries the media type and script version, plus
  // the cost, mode, skip or error fields of its step.
  private static ArrayList<ExposureRecord> dynamicParams(String posId, boolean isVideo, String jsBundleVersion) {
    // Unlike buildBaseParams, this list has no startMode field. Its field order is posId,
    // splashType, jsBundleVersion.
    ArrayList<ExposureRecord> params = new ArrayList<>();
    params.add(ExposureRecord.of("posId", posId));
    params.add(ExposureRecord.of("splashType", isVideo ? "video" : "img"));
    params.add(ExposureRecord.of("jsBundleVersion", jsBundleVersion));
    return params;
  }

  /**
   * The report overloads differ only in their argument types, so the argument list decides the
   * field set. This form sends only the three dynamic fields; the next form adds a long costTime
   * before isVideo, and an int passed there is widened to long.
   */
  public static void report(int eventCode, String posId, boolean isVideo, String jsBundleVersion) {
    ExposureRecordStore.report(eventCode, dynamicParams(posId, isVideo, jsBundleVersion));
  }

  public static void report(int eventCode, String posId, long costTime, boolean isVideo, String jsBundleVersion) {
    ExposureRecordStore.report(eventCode, costTime, dynamicParams(posId, isVideo, jsBundleVersion));
  }

  /**
   * Appends hasVideoView as "1" or "0" after the three dynamic fields and sends costTime as the
   * value.
   */
  public static void report(int eventCode, String posId, long costTime, boolean isVideo, boolean hasVideoView,
                            String jsBundleVersion) {
    ArrayList<ExposureRecord> params = dynamicParams(posId, isVideo, jsBundleVersion);
    params.add(ExposureRecord.of("hasVideoView", hasVideoView ? "1" : "0"));
    ExposureRecordStore.report(eventCode, costTime, params);
  }

  /**
   * Count form of the hasVideoView overload, with no value.
   */
  public static void report(int eventCode, String posId, boolean isVideo, boolean hasVideoView,
                            String jsBundleVersion) {
    ArrayList<ExposureRecord> params = dynamicParams(posId, isVideo, jsBundleVersion);
    params.add(ExposureRecord.of("hasVideoView", hasVideoView ? "1" : "0"));
    ExposureRecordStore.report(eventCode, params);
  }

  /**
   * mode is sent as its raw decimal string, unlike reportDowngradeMetric, which turns modes into
   * names.
   */
  public static void report(int eventCode, String posId, boolean isVideo, int mode, String jsBundleVersion) {
    ArrayList<ExposureRecord> params = dynamicParams(posId, isVideo, jsBundleVersion);
    params.add(ExposureRecord.of("mode", String.valueOf(mode)));
    ExposureRecordStore.report(eventCode, params);
  }

  /**
   * manual becomes "userSkip" or "notUserSkip", and skipType follows as its decimal string. The
   * trailing int separates this overload from the boolean hasVideoView form.
   */
  public static void report(int eventCode, String posId, boolean isVideo, boolean manual, String jsBundleVersion,
                            int skipType) {
    ArrayList<ExposureRecord> params = dynamicParams(posId, isVideo, jsBundleVersion);
    params.add(ExposureRecord.of("adSkipType", manual ? "userSkip" : "notUserSkip"));
    params.add(ExposureRecord.of("skipType", String.valueOf(skipType)));
    ExposureRecordStore.report(eventCode, params);
  }

  /** The render error of a dynamic splash (event 20012). */
  public static void report(String posId, boolean isVideo, String error, String jsBundleVersion) {
    // There is no eventCode parameter, and the leading String sets this apart from the report(int,
    // ...) overloads; the error text is appended unchanged.
    ArrayList<ExposureRecord> params = dynamicParams(posId, isVideo, jsBundleVersion);
    params.add(ExposureRecord.of("error", error));
    ExposureRecordStore.report(20012L, params);
  }

  /**
   * Event 90212 carries costTime as its value, loadSuccess as "1" or "0", and the error code as a
   * decimal string. Unlike the dynamic reports, it has no splash type or script version.
   */
  public static void reportImageLoadResult(String posId, boolean success, long costTime, int errorCode) {
    ExposureRecordStore.report(90212L, costTime, new ExposureRecord[]{
        ExposureRecord.of("posId", posId),
        ExposureRecord.of("loadSuccess", success ? "1" : "0"),
        ExposureRecord.of("error", String.valueOf(errorCode))});
  }
}
