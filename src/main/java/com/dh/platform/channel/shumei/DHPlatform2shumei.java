/*
 * Registers, in a static initializer, an observer with InitManager that starts the SmAntiFraud SDK
 * and caches the device id it yields in CacheManager under "shumei_deviceid". The observer's init
 * first checks that it is running in the app's main process. It then builds an SmOption from
 * manifest meta-data and the cached channel id, registers a server-id callback, and finally calls
 * create. Both the success and error callbacks pass their id to onProcess, which decides whether
 * the id is stored.
 */
package com.dh.platform.channel.shumei;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import com.dh.framework.manager.CacheManager;
import com.dh.framework.manager.InitManager;
import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.log.DHLogger;
import com.dh.logsdk.log.Log;
import com.ishumei.smantifraud.SmAntiFraud;

import java.util.HashSet;

/**
 * 初始化数美sdk，获取设备id并缓存到 {@link CacheManager}（key: "shumei_deviceid"）
 */
public class DHPlatform2shumei {

    private static final String TAG = "DHUnion#smlog";

    private static final DHPlatform2shumei INSTANCE = new DHPlatform2shumei();

    static {
        // This runs once, when the class is first loaded, so something has to load this class (for
        // example getInstance) for the observer to be registered at all.
        InitManager.registerObserver(new CacheManager.Observer() {
            @Override
            public void init(Context context) {
                Log.w(TAG, "start init");

                String processName = null;
                // The process name is found by matching this pid against the running processes; if
                // nothing matches, processName stays null and the package-name comparison below
                // skips initialization.
                int pid = android.os.Process.myPid();
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                    if (info.pid == pid) {
                        processName = info.processName;
                        break;
                    }
                }
                // 仅在主进程中初始化
                if (!context.getPackageName().equals(processName)) {
                    return;
                }

                // App id, public key and organization come from manifest meta-data, each with a
                // built-in fallback when the key is absent.
                Bundle metaData = DHMetaDataUtils.getMetaData(context);
                SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
                option.setAppId(metaData.getString("sm_appId", "default"));
                // The channel is read from the CacheManager entry "dh_channelId", so that value
                // needs to be cached before this observer runs.
                option.setChannel(CacheManager.getString("dh_channelId"));
                option.setPublicKey(metaData.getString("sm_publicKey", "MIIDOzCCAiOgAwIBAgIBMDANBgkqhkiG9w0BAQUFADA4MQswCQYDVQQGEwJDTjENMAsGA1UECwwEQ05DQjEaMBgGA1UEAwwRZS5iYW5rLmVjaXRpYy5jb20wHhcNMTgwMjExMDg0NTIyWhcNMzgwMjA2MDg0NTIyWjA4MQswCQYDVQQGEwJDTjENMAsGA1UECwwEQ05DQjEaMBgGA1UEAwwRZS5iYW5rLmVjaXRpYy5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCkF+2AicVKj7SaHw3dbJt3i6fkL1WfLw1WRqe8r8Cc7qJOshaqNvCzW1qRX6E5H/umtl1Uj99V07uewUFk96xY/+s/GuBnbGoSrcu3OAHDgEGuY5atZo+umIk7LufAif2VUcNGY3nWxGcig20ExO/6nAf/G3Xxo4QL8fBdPG/prOXxSvtJiPls1Qg9zzSgAH+HMCAINMsuJmzDQiTt6Me8k7YHts+jWQF7KF25plITcW1Qmy3Aw8qYjVhbHn8KTAEeuQhmM5RS6KP1Hu71q4DYOWcx44QThSbiAYwG1JQBBwM8XnBfVYMpr6Qi0owibNYoZ/S6xwfRFGB0W1HeG9WfAgMBAAGjUDBOMB0GA1UdDgQWBBT0iLEXY9HIKNy5DG4d72l+R7Nf1zAfBgNVHSMEGDAWgBT0iLEXY9HIKNy5DG4d72l+R7Nf1zAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBQUAA4IBAQB5MWz1RGFG537rJCtHp+LqxR9iJSFsHiW3ZoLIAeyD0oJ69RcL2gE/TNWmE9zYUkd9TdNtXqxlNPpj1P1/+x781neWnGou/n/XFS82T5S339X3DIjHc/IqOzwnxEOKH2V0NmK9iKgx6H05Q9MMvUXFsL3QK2hDMAVY28roRiC4S1yfJJaA08DfvXZf6cVx1xfWl+ks57+3knkoWap1rjwh1RdGk5ChPbzD0AnAcWTMWRCbjuJnttlmWZnI1I6mhcQUKUEMoj8sR8m11YJ5woscYPsIle/rJOOosuMghczD1vRcg3eLUaWn1A5rsBa82RyxhiuYocEQVX59Hy6v3npT"));
                // Sensor data is excluded from collection by listing both "sensor" and
                // "sensorsData".
                HashSet<String> notCollect = new HashSet<>();
                notCollect.add("sensor");
                notCollect.add("sensorsData");
                option.setNotCollect(notCollect);
                option.setOrganization(metaData.getString("sm_organization", "YOUR_SM_ORGANIZATION"));

                // The callback is registered before create so that it is in place from the moment
                // the SDK starts.
                SmAntiFraud.registerServerIdCallback(new SmAntiFraud.IServerSmidCallback() {
                    @Override
                    public void onSuccess(String boxId) {
                        Log.d(TAG, "onSuccess(" + boxId + ")");
                        DHLogger.d("shumei sdk success : " + boxId);
                        onProcess(boxId);
                    }

                    @Override
                    public void onError(int errCode) {
                        Log.e(TAG, "onError(" + errCode + ")");
                        DHLogger.d("shumei sdk error : " + errCode);
                        // On error the id the SDK reports locally is used instead, so a device id
                        // can still be cached.
                        onProcess(SmAntiFraud.getDeviceId());
                    }

                    // Null, empty and over-long ids leave the cache untouched; for example, a
                    // 1023-character id is stored but a 1024-character one is ignored.
                    public void onProcess(String deviceId) {
                        if (deviceId != null) {
                            Log.w(TAG, "onProcess(" + deviceId + ")");
                            int size = deviceId.length();
                            if (size > 0 && size < 1024) {
                                CacheManager.put("shumei_deviceid", deviceId);
                            }
                        }
                    }
                });
                Log.w(TAG, "start create");
                SmAntiFraud.create(context, option);
            }

            @Override
            public int initType() {
                return 1001;
            }
        });
    }

    private DHPlatform2shumei() {
    }

    /**
     * A fixed string, not queried from the SDK.
     */
    public String sdkVersion() {
        return "2.21.0";
    }

    /**
     * Calling this also loads the class and therefore triggers the observer registration above.
     */
    public static DHPlatform2shumei getInstance() {
        return INSTANCE;
    }
}
