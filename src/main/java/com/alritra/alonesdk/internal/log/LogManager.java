/*
 * Keeps one LogManager that turns BI events into records and either hands them to BiLog for local
 * storage or posts them to a BI server. Each record joins fixed login, config and device fields
 * with the caller's parameters, either as one tab-separated text line or as a JSON object. init
 * must run before any report method, because it creates feedService and the log directory that the
 * pipelines rely on. Building and posting run on RxJava io threads, and results are logged on the
 * Android main thread; text and JSON-list reports are retried with a delay, while the raw-JSON
 * report is not.
 */
package com.alritra.alonesdk.internal.log;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.config.DeviceConfig;
import com.alritra.alonesdk.internal.data.local.AloneLoginDataWrapper;
import com.alritra.alonesdk.internal.data.server.ApiUtil;
import com.alritra.alonesdk.internal.log.local.BiLog;
import com.alritra.alonesdk.internal.log.network.LogNetService;
import com.alritra.alonesdk.internal.login.AloneLoginDataManager;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.alonesdk.log.BiLogger;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements BiLogger, so callers reach the text writers, the three report variants and the device
 * config through that interface.
 */
public class LogManager implements BiLogger {

  /**
   * Stays null until init sets it to the app files directory plus "sdklog".
   */
  private String logDir;
  /**
   * Used as the base URL of the Retrofit instance built in init, and as the fallback post target
   * when the package config gives no BI log server.
   */
  private static final String DEFAULT_BI_SERVER =
      "https://bi.example/";
  /**
   * Stays null until init runs. Each report pipeline dereferences it inside flatMap, so a report
   * made before init fails on the worker thread.
   */
  private LogNetService feedService = null;

  /**
   * Holder idiom: class initialization creates INS once, on the first call to get().
   */
  private static final class CREATOR {
    private static LogManager INS = new LogManager();
  }

  private LogManager() {
  }

  public static LogManager get() {
    return CREATOR.INS;
  }

  /**
   * Order matters: logDir is computed first because BiLog.init needs it, and the Retrofit service
   * is rebuilt on every call.
   */
  public void init() {
    logDir = Configs.ctx().getFilesDir() + File.separator + "sdklog";
    BiLog.get().init(logDir);
    feedService =
        ApiUtil.getRetrofit(true, LogManager.DEFAULT_BI_SERVER).create(LogNetService.class);
  }

  /**
   * 重置BI接口服务
   */
  public void refreshApi() {
    // Re-running init also re-initialises BiLog with the same directory, not only the network
    // service.
    feedService = null;
    init();
  }

  public String getLogDir() {
    return logDir;
  }

  /**
   * Joins the gathered fields with tabs and ends the record with a newline. For params ["a\tb",
   * ""], the record ends "…\ta,b\t0\n".
   */
  private String buildBiLog(List<String> infos, final String eventId) {
    List<String> bilogs = new ArrayList<>();
    gatherInfos(bilogs, eventId, infos);

    StringBuilder sb = new StringBuilder();
    for (String s : bilogs) {
      if (TextUtils.isEmpty(s)) {
        // Empty or null fields become "0", so a column is never blank and the column positions
        // stay fixed.
        s = "0";
      }

      // 防止字段内包含\t，导致log 解析错误
      sb.append(s.replaceAll("\t", ","));
      sb.append('\t');
    }
    // gatherInfos always adds 15 fixed fields, so the builder always ends with a tab here and
    // lastIndexOf never returns -1.
    sb.delete(sb.lastIndexOf("\t"), sb.length());// 去除最后一个

    sb.append('\n');// 换行
    return sb.toString();
  }

  /**
   * Fixed fields go at the top level and caller values go under event_params as param0, param1 and
   * so on. Unlike the text form, there is no ten-parameter cap. For ["x", ""], the result is
   * {"param0":"x","param1":"0"}.
   */
  private String buildBiLogJson(List<String> infos, final String eventId) {

    HashMap<String, Object> jsonMap = new HashMap<>();
    HashMap<String, String> eventParams = new HashMap<>();
    Gson gson = new Gson();
    gatherInfosJson(jsonMap, eventId, infos);
    String key;
    String value;
    for (int i = 0; i < infos.size(); i++) {
      value = infos.get(i);
      key = "param" + i;
      if (TextUtils.isEmpty(value)) {
        value = "0";
      }
      eventParams.put(key, value);
    }
    jsonMap.put("event_params", eventParams);

    return gson.toJson(jsonMap);
  }

  /**
   * Caller JSON must be a flat object of string values. When parsing fails, json2map returns null
   * and an empty map is used instead. A "typushid" key adds log_type "101" to the top level.
   */
  private String buildBiLogJsonString(String msg, final String eventId) {
    HashMap<String, Object> jsonMap = new HashMap<>();
    HashMap<String, String> eventParams = new HashMap<>();
    Gson gson = new Gson();
    if(!TextUtils.isEmpty(msg)) {
      eventParams = json2map(msg);
      if (eventParams == null) {
        eventParams = new HashMap<>();
      }
      if(eventParams.containsKey("typushid")) {
        jsonMap.put("log_type","101");
      }
    }
    // Runs after parsing, so the device keys it writes into eventParams replace caller keys with
    // the same names.
    gatherInfosJsonString(jsonMap, eventId, eventParams);
    jsonMap.put("event_params",eventParams);
    return gson.toJson(jsonMap);
  }

  /**
   * The add order defines the column layout of the text line: 15 fixed columns, then the caller's
   * parameters.
   */
  private void gatherInfos(List<String> infos, String eventId, List<String> params) {
    AloneLoginStatus loginStatus = AloneLoginStatus.get();
    infos.add(Configs.string().getCloudId());// 游戏云Id
    infos.add("1");// 日志类型
    infos.add(String.valueOf(System.currentTimeMillis()));// 事件发生时间
    infos.add("0");// 记录ID
    infos.add("0");// 收到时间
    infos.add(eventId);// 日志码
    infos.add(loginStatus.getUid());// 用户id
    infos.add(Configs.string().getGameId());// 大厅ID
    infos.add(Configs.pkg().getClientId());// 子游戏ID
    infos.add(Configs.device().getMDeviceId());// 设备ID
    infos.add("#IP");// 客户端IP
    infos.add(Util.getNetworkType4BiLog(Configs.ctx()));// Client网络类型
    // 客户端手机制造商
    infos.add(Configs.device().getPhoneMaker());
    // 客户端手机型号
    infos.add(Configs.device().getDeviceName());
    // 客户端运营商
    infos.add(Configs.device().getPhoneType());

    // 事件自定义参数
    if (params == null) {
      params = new ArrayList<>();
    }

    // 事件自定义参数最多10个
    if (params.size() > 10) {
      // Only the first ten parameters are kept. With 12 params the line has 25 columns and the
      // last two params are dropped.
      infos.addAll(params.subList(0, 10));
    } else {
      infos.addAll(params);
    }
  }

  /**
   * cloud_id, event_id, user_id and game_id are parsed as numbers, and empty config values become
   * "0" first. A non-numeric value throws NumberFormatException, which the catch swallows. Keys
   * put before the failure remain, for example only five keys when eventId is "abc".
   */
  private void gatherInfosJson(final HashMap<String, Object> jsonMap, String eventId,
      List<String> params) {
    try {
      AloneLoginStatus loginStatus = AloneLoginStatus.get();
      String cloudId = TextUtils.isEmpty(Configs.string().getCloudId()) ? "0"
          : Configs.string().getCloudId(); // 游戏云Id

      jsonMap.put("cloud_id", Integer.valueOf(cloudId));
      jsonMap.put("rec_type", "1");
      jsonMap.put("event_time", System.currentTimeMillis());
      jsonMap.put("rec_id", "0");
      jsonMap.put("receive_time", "0");
      jsonMap.put("event_id", Integer.valueOf(eventId));
      jsonMap
          .put("user_id", Long.valueOf(TextUtils.isEmpty(loginStatus.getUid()) ? "0"
              : loginStatus.getUid()));
      jsonMap.put("game_id", Integer.valueOf(!TextUtils.isEmpty(Configs.string().getGameId())
          ? Configs.string().getGameId() : "0"));
      jsonMap.put("client_id", Configs.pkg().getClientId());
      jsonMap.put("device_id", Configs.device().getMDeviceId());
      jsonMap.put("ip_putr", "#IP");
      jsonMap.put("network_type", Util.getNetworkType4BiLog(Configs.ctx()));
      jsonMap.put("phone_maker", Configs.device().getPhoneMaker());
      jsonMap.put("phone_model", Configs.device().getDeviceName());
      jsonMap.put("phone_carrier", Configs.device().getPhoneType());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same top-level fields as gatherInfosJson, but the user id falls back to the last stored login,
   * and device and app details are added into eventParams.
   */
  private void gatherInfosJsonString(final HashMap<String, Object> jsonMap, String eventId,
                               HashMap<String, String> eventParams) {
    try {
      AloneLoginStatus loginStatus = AloneLoginStatus.get();
      String userId = loginStatus.getUid();
      if (TextUtils.isEmpty(userId)) {
        // Blocks until the first stored login arrives. This is acceptable here because
        // reportJsonString calls this on an io thread.
        AloneLoginDataWrapper wrapper =
                AloneLoginDataManager.get().getLast().toBlocking().first();
        if (!wrapper.equals(AloneLoginDataWrapper.EMPTY)) {
          userId = wrapper.getId();
        } else {
          // When both the current uid and the stored login are missing, "0" is used so that
          // Long.valueOf still parses.
          userId = "0";
        }
      }
      String cloudId = TextUtils.isEmpty(Configs.string().getCloudId()) ? "0"
              : Configs.string().getCloudId(); // 游戏云Id

      jsonMap.put("cloud_id", Integer.valueOf(cloudId));
      jsonMap.put("rec_type", "1");
      jsonMap.put("event_time", System.currentTimeMillis());
      jsonMap.put("rec_id", "0");
      jsonMap.put("receive_time", "0");
      jsonMap.put("event_id", Integer.valueOf(eventId));
      jsonMap.put("user_id", Long.valueOf(userId));
      String gameId = !TextUtils.isEmpty(Configs.string().getGameId()) ?
              Configs.string().getGameId() : "0";
      jsonMap.put("game_id", Integer.valueOf(gameId));
      jsonMap.put("client_id", Configs.pkg().getClientId());
      jsonMap.put("device_id", Configs.device().getMDeviceId());
      jsonMap.put("ip_putr", "#IP");
      jsonMap.put("network_type", Util.getNetworkType4BiLog(Configs.ctx()));
      jsonMap.put("phone_maker", Configs.device().getPhoneMaker());
      jsonMap.put("phone_model", Configs.device().getDeviceName());
      jsonMap.put("phone_carrier", Configs.device().getPhoneType());

      // These puts come after the numeric parsing, so a parse failure above leaves eventParams
      // without any of these keys.
      eventParams.put("country", Util.getCountry());
      eventParams.put("language", Util.getLanguage(Configs.ctx(),
              "firebasepush"));
      eventParams.put("timeZone", Util.getCurrentTimeZone());
      eventParams.put("deviceName", Configs.device().getDeviceName());
      eventParams.put("androidId", Configs.device().getAndroidId());
      eventParams.put("mac", Configs.device().getMac());
      eventParams.put("buildName", Configs.device().getBuildName());
      eventParams.put("buildNumber",
              Configs.string().getBuildNumber());
      eventParams.put("hardwareName", Configs.device().getHardwareName());
      eventParams.put("osVersion", Configs.device().getOsVersion());
      eventParams.put("osName", Configs.device().getOsName());
      eventParams.put("apiLevel", Configs.device().getApiLevel());
      eventParams.put("appVersionName", Configs.device().getVersionName());
      eventParams.put("appVersionCode", Configs.device().getVersionCode());
      eventParams.put("trackId", Configs.device().getTrackId());
      eventParams.put("originalDeviceId", Configs.device().getOriginalDeviceId());
      eventParams.put("sdkVersion", "1.1.6_1130_release");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public DeviceConfig getDeviceConfig() {
    return Configs.device();
  }

  /**
   * Copies varargs into a mutable list. A call with no values passes null, which gatherInfos
   * treats as no parameters.
   */
  @Override public void write(final String eventId, final String... infos) {
    if (infos != null && infos.length > 0) {
      write(eventId, new ArrayList<>(Arrays.asList(infos)));
    } else {
      write(eventId, (List<String>) null);
    }
  }

  /**
   * Local-only path with no network call. The text line is passed to BiLog.log, and each string it
   * emits is passed to moveLog. Emitted values are ignored and only errors are logged.
   */
  @Override public void write(final String eventId, final List<String> infos) {
    Observable
        .just(infos)
        .subscribeOn(Schedulers.newThread())
        .map(new Func1<List<String>, String>() {
          @Override public String call(List<String> strings) {
            return buildBiLog(strings, eventId);
          }
        })
        .flatMap(new Func1<String, Observable<String>>() {
          @Override public Observable<String> call(String s) {
            return BiLog.get().log(s);
          }
        })
        .map(new Func1<String, String>() {
          @Override public String call(String s) {
            return BiLog.get().moveLog(s);
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<String>() {
          @Override public void onCompleted() {
          }

          @Override public void onError(Throwable e) {
            SDKLog.e(e.getMessage(), e);
          }

          @Override public void onNext(String s) {
            //no-op
          }
        });
  }

  /**
   * Hands the varargs to the list form as a fixed-size list view. The list form then copies it
   * before building.
   */
  @Override public void report(String eventId, String... params) {
    report(eventId, Arrays.asList(params));
  }

  /**
   * The isBiLogEnable value is only logged; the record is posted whether it is true or false.
   */
  @Override public void report(final String eventId, final List<String> infos) {
    SDKLog.i("---isBiLogEnable:---" + AloneSdk.getConfigs().isBiLogEnable());
    Observable
        .create(new Observable.OnSubscribe<String>() {
          @Override public void call(Subscriber<? super String> subscriber) {
            // Runs again on every resubscription, so each retry rebuilds the line with a new event
            // time.
            subscriber.onNext(buildBiLog(new ArrayList<>(infos), eventId));
          }
        })
        .subscribeOn(Schedulers.io())
        .flatMap(new Func1<String, Observable<ResponseBody>>() {
          @Override public Observable<ResponseBody> call(String s) {
            String baseUrl = Configs.pkg().getBiLogServer();
            if (TextUtils.isEmpty(baseUrl)) {
              baseUrl = LogManager.DEFAULT_BI_SERVER;
            }
            // Ensures a trailing slash: "host" becomes "host/", so "api/..." appends as a path.
            baseUrl += baseUrl.endsWith("/") ? "" : "/";
            SDKLog.i("report bi log : " + s);
            RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), s);
            return feedService.plainPost(baseUrl + "api/bilog5/text", requestBody);
          }
        })
        .retryWhen(new RetryWithDelay(10, 10000))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<ResponseBody>() {
          @Override public void onCompleted() {
          }

          @Override public void onError(Throwable e) {
            SDKLog.e(e.getMessage(), e);
          }

          @Override public void onNext(ResponseBody responseBody) {
            try {
              SDKLog.i("reportLog result : " + responseBody.string());
            } catch (IOException e) {
              SDKLog.e(e.getMessage(), e);
            }
          }
        });
  }

  /**
   * Same flow as report, but the body is the JSON built by buildBiLogJson and the post goes to the
   * report endpoint.
   */
  @Override public void reportJson(final String eventId, final String... params) {
    SDKLog.i("---isBiLogEnable:---" + AloneSdk.getConfigs().isBiLogEnable());
    Observable
        .create(new Observable.OnSubscribe<String>() {
          @Override public void call(Subscriber<? super String> subscriber) {
            subscriber.onNext(buildBiLogJson(new ArrayList<>(Arrays.asList(params)), eventId));
          }
        })
        .subscribeOn(Schedulers.io())
        .flatMap(new Func1<String, Observable<ResponseBody>>() {
          @Override public Observable<ResponseBody> call(String s) {
            String baseUrl = Configs.pkg().getBiLogServer();
            if (TextUtils.isEmpty(baseUrl)) {
              baseUrl = LogManager.DEFAULT_BI_SERVER;
            }
            baseUrl += baseUrl.endsWith("/") ? "" : "/";
            SDKLog.i("report bi log : " + s);
            RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), s);
            return feedService.plainPost(baseUrl + "api/bilog5/report", requestBody);
          }
        })
        .retryWhen(new RetryWithDelay(10, 10000))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<ResponseBody>() {
          @Override public void onCompleted() {
          }

          @Override public void onError(Throwable e) {
            SDKLog.e(e.getMessage(), e);
          }

          @Override public void onNext(ResponseBody responseBody) {
            try {
              SDKLog.i("reportLog result : " + responseBody.string());
            } catch (IOException e) {
              SDKLog.e(e.getMessage(), e);
            }
          }
        });
  }

  /**
   * Has no retryWhen, so a failed post goes straight to onError after one attempt. Unlike report,
   * the source completes after its single item.
   */
  @Override public void reportJsonString(final String eventId, final String jsonString) {
    SDKLog.i("---json:--- eventId = " + eventId + " msg = " + jsonString);
    SDKLog.i("---isBiLogEnable:---" + AloneSdk.getConfigs().isBiLogEnable());
    Observable
            .create(new Observable.OnSubscribe<String>() {
              @Override public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(buildBiLogJsonString(jsonString, eventId));
                subscriber.onCompleted();
              }
            })
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .flatMap(new Func1<String, Observable<ResponseBody>>() {
              @Override public Observable<ResponseBody> call(String s) {
                String baseUrl = Configs.pkg().getBiLogServer();
                if (TextUtils.isEmpty(baseUrl)) {
                  baseUrl = LogManager.DEFAULT_BI_SERVER;
                }
                baseUrl += baseUrl.endsWith("/") ? "" : "/";
                SDKLog.i("report bi log : " + s);
                RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), s);
                return feedService.plainPost(baseUrl + "api/bilog5/report", requestBody);
              }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResponseBody>() {
              @Override public void onCompleted() {
              }

              @Override public void onError(Throwable e) {
                SDKLog.e(e.getMessage(), e);
              }

              @Override public void onNext(ResponseBody responseBody) {
                try {
                  SDKLog.i("reportLog result : " + responseBody.string());
                } catch (IOException e) {
                  SDKLog.e(e.getMessage(), e);
                }
              }
            });
  }

  /**
   * Returns null when the JSON is malformed, after printing the stack trace. Callers must handle
   * the null.
   */
  private static HashMap<String, String> json2map(String json) {
    HashMap<String, String> map = null;
    try {
      map = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
      }.getType());
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
    }
    return map;
  }

  /**
   * Handler for retryWhen. Each error emitted upstream either schedules a delayed resubscription
   * or passes the error on.
   */
  class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {

    private int maxRetries;
    private int retryDelayMillis;
    /**
     * Never reset, so it counts every error this instance sees, including errors that happen after
     * a successful retry.
     */
    private int retryCount;

    public RetryWithDelay(int maxRetries, int retryDelayMillis) {
      this.maxRetries = maxRetries;
      this.retryDelayMillis = retryDelayMillis;
    }

    @Override public Observable<?> call(Observable<? extends Throwable> observable) {
      return observable.flatMap(new Func1<Throwable, Observable<?>>() {
        @Override public Observable<?> call(Throwable throwable) {
          // Pre-increment makes the first error count as 1. With maxRetries 10 and a 10000 ms
          // delay, the eleventh error reaches onError after about 100 s of waiting.
          if (++retryCount <= maxRetries) {
            SDKLog.i("get error, it will try after "
                + retryDelayMillis
                + " millisecond, retry count "
                + retryCount);
            // The timer's single emission is the signal that makes retryWhen resubscribe to the
            // upstream.
            return Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
          }
          return Observable.error(throwable);
        }
      });
    }
  }
}
