// Stand-in for the Shumei anti-fraud SDK's SmAntiFraud (com.ishumei.smantifraud). create() works
// out the device id of this device for the options' organization and app id (a hash of the
// device's ANDROID_ID and package), and answers the registered server-id callback on the main
// looper with it (onError(-1) when create had no context or options); getDeviceId gives the local
// id once create has run (null before).
package com.ishumei.smantifraud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.HashSet;

public class SmAntiFraud {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static volatile IServerSmidCallback serverIdCallback;
    private static volatile String deviceId;

    private SmAntiFraud() {
    }

    public interface IServerSmidCallback {
        void onSuccess(String serverId);

        void onError(int errCode);
    }

    public static class SmOption {
        private String organization;
        private String appId;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setChannel(String channel) {
        }

        public void setPublicKey(String publicKey) {
        }

        public void setNotCollect(HashSet<String> notCollect) {
        }
    }

    public static void registerServerIdCallback(IServerSmidCallback callback) {
        serverIdCallback = callback;
    }

    public static void create(Context context, SmOption option) {
        final String id = (context == null || option == null) ? null : computeId(context, option);
        deviceId = id;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                IServerSmidCallback callback = serverIdCallback;
                if (callback == null) {
                    return;
                }
                if (id == null) {
                    callback.onError(-1);
                } else {
                    callback.onSuccess(id);
                }
            }
        });
    }

    public static String getDeviceId() {
        return deviceId;
    }

    private static String computeId(Context context, SmOption option) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String source = option.organization + "|" + option.appId + "|" + androidId + "|" + context.getPackageName();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder("SM");
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
