/*
 * Registers the device with the push server and keeps its registration state in the default
 * SharedPreferences. registerDevice checks the four required inputs, stores the credentials
 * through GCMConstants, then compares the new values with the snapshot saved at the last
 * registration. Depending on that comparison it reports the device as already registered and calls
 * notifyConnected, sends a change-token request, or calls setDevice for a fresh registration. A
 * change-token reply of 404 clears the stored identity and falls back to setDevice. registerApp
 * turns push on or off through setPushEnabled, and only a 200 reply records the new ENABLE value.
 */
package com.belnovex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Manages device preference information
 * 디바이스 정보를 관리한다
 */

public class GCMDeviceRegistration {
    /**
     * The Context.
     */
    private Context context;
    /**
     * Used for the credential setters, app entries and storage setup. Reads and writes of the
     * registration snapshot below go through prefs instead.
     */
    private SPUtility utility;
    /**
     * The default SharedPreferences, created once in the constructor. Every getter and putPref in
     * this class reads from or writes to this store.
     */
    private SharedPreferences prefs;

    /**
     * Instantiates a new Gcm device registration.
     *
     * @param context The application context.
     */
    protected GCMDeviceRegistration(Context context) {
        this.context = context;
        utility = SPUtility.getInstance(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }


    /**
     * Gets boolean.
     *
     * @param key          The key
     * @param defaultvalue The defaultvalue
     * @return the boolean
     */
    protected final boolean getBoolean(String key, boolean defaultvalue) {
        return prefs.getBoolean(key, defaultvalue);
    }


    /**
     * Removes preference.
     *
     * @param key The key
     */
    protected final void removePref(String key) {
        // commit() writes synchronously, so the key is already gone when the log line below runs
        // and that line normally prints false.
        prefs.edit().remove(key).commit();
        GCMConstants.showLog("saving pref " + prefs.contains(key));
    }

    /**
     * Gets int.
     *
     * @param key          The key
     * @param defaultvalue The defaultvalue
     * @return the int
     */
    protected final int getInt(String key, int defaultvalue) {
        return prefs.getInt(key, defaultvalue);
    }

    /**
     * Gets string.
     *
     * @param key The key
     * @return the string
     */
    protected final String getString(String key) {
        // A missing key comes back as "", so string comparisons in registerDevice treat a missing
        // value like an empty one.
        return prefs.getString(key, "");
    }

    /**
     * Save pref.
     *
     * @param key The key
     * @param obj The obj
     */
    protected final void putPref(String key, Object obj) {
        // A null or blank key does nothing; nothing is written and no error is raised.
        if (key == null || key.trim().equals("")) {
            return;
        }

        if (obj == null) {
            return;
        }

        // Integer and Boolean values keep their types. Any other value is cast to String, so
        // callers may pass only Integer, Boolean or String.
        if (obj instanceof Integer) {
            prefs.edit().putInt(key, (Integer) obj).commit();
        } else if (obj instanceof Boolean) {
            prefs.edit().putBoolean(key, (Boolean) obj).commit();
        } else {
            prefs.edit().putString(key, (String) obj).commit();
        }
    }

    /**
     * Notify connected.
     * 푸시서버 접속 알림
     */
    private void notifyConnected() {

        // Sends the stored IDX as token_idx. Both callbacks are empty, so the result of this
        // request never reaches the caller.
        String idx = getString("IDX");
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("appid", GCMConstants.getPushAppId(context));
        params.put("appkey", GCMConstants.getPushAppSecretKey(context));
        params.put("token_idx", idx);
        params.put("device_type", "A");

        NetworkUtility networkUtility = new NetworkUtility(context);
        networkUtility.requestConnected(GCMConstants.beConnectedUrl, params, new NetworkUtility.ObjectListener() {

            @Override
            public void onError(String code, String msg) {
            }

            @Override
            public void onComplete(String code, String msg, JSONObject result) {

            }
        });
    }

    /**
     * Report install.
     * 설치보고
     * @param networkUtility the network utility
     */
    private void reportInstall(NetworkUtility networkUtility) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appid", GCMConstants.getPushAppId(context));
        params.put("appkey", GCMConstants.getPushAppSecretKey(context));
        params.put("device_type", "A");

        // Only the app id, secret and device type are sent. The result is only logged, so a failed
        // install report changes no state.
        networkUtility.requestInstallApp(GCMConstants.setInstallAppUrl, params, new NetworkUtility.ObjectListener() {

            @Override
            public void onError(String code, String msg) {
                GCMConstants.showLog("setInstallApp onError code ::: " + code + "\nmsg ::: " + msg);
            }

            @Override
            public void onComplete(String code, String msg, JSONObject result) {

                GCMConstants.showLog("setInstallApp onComplete code ::: " + code + "\nmsg ::: " + msg);
            }
        });
    }

    /**
     * Register device.
     *
     * @param appKey     the app key
     * @param appSecret  the app secret
     * @param projectId  the project id
     * @param pushToken  the push token
     * @param appver     the app version
     * @param appintver  the app version code
     * @param osver      the os version
     * @param timezone   the timezone
     * @param objListener   the listener to supply with return code and msg, if an error occurs
     *
     */

    protected void registerDevice(String appKey, String appSecret, String projectId, String pushToken, String appver, int appintver, String osver, int timezone, NetworkUtility.ObjectListener objListener){
        // Each required value is checked in turn and the first failure returns, so the listener
        // gets exactly one error: 904 for the key, 903 for the secret, 902 for the project id, 901
        // for the token.
        if (!checkParam(appKey, "904", "AppKey \uc815\ubcf4\uac00 \uc5c6\uac70\ub098 \uc798\ubabb\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", objListener)) {
            return;
        }
        if (!checkParam(appSecret, "903", "AppSecretKey \uc815\ubcf4\uac00 \uc5c6\uac70\ub098 \uc798\ubabb\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", objListener)) {
            return;
        }
        if (!checkParam(projectId, "902", "\uad6c\uae00 \ud504\ub85c\uc81d\ud2b8 \uc544\uc774\ub514 \uc815\ubcf4\uac00 \uc5c6\uac70\ub098 \uc798\ubabb\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", objListener)) {
            return;
        }
        if (!checkParam(pushToken, "901", "Push \ud1a0\ud070 \uc815\ubcf4\uac00 \uc5c6\uac70\ub098 \uc798\ubabb\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", objListener)) {
            return;
        }

        // The four setters below run before any branch, so the getters used to build the
        // change-token request read back the values passed in here.
        utility.initStorage(context);
        GCMConstants.setProjectToken(context, pushToken);
        GCMConstants.setProjectId(context, projectId);
        GCMConstants.setPushAppId(context, appKey);
        GCMConstants.setPushAppSecretKey(context, appSecret);

        int countryCd = SPUtility.getCountryCode();
        boolean reinstalled = false;
        String sdkver = GCMConstants.getSdkInt();

        // Same token and app key as last time. Each stored field is compared only if its key is
        // present; a missing key counts as unchanged. For example, a stored VERSION_CODE of 12
        // with appintver 13 matches that branch and falls through to the change-token request with
        // reinstalled false.
        if (pushToken.equals(getString("TOKEN")) && appKey.equals(getString("APPKEY"))) {
            //푸시토큰, 서버설정 변경 건 없음
            if (prefs.contains("TIMEZONE") && timezone != getInt("TIMEZONE", -1)) {
                reinstalled = false;
            } else if (prefs.contains("COUNTRY_CD") && countryCd != getInt("COUNTRY_CD", -1)) {
                reinstalled = false;
            } else if (prefs.contains("FINGER_SDK_INT") && !sdkver.equals(getString("FINGER_SDK_INT"))) {
                reinstalled = false;
            } else if (prefs.contains("VERSION_NAME") && !appver.equals(getString("VERSION_NAME"))) {
                reinstalled = false;
            } else if (prefs.contains("VERSION_CODE") && appintver != getInt("VERSION_CODE", -1)) {
                reinstalled = false;
            } else if (prefs.contains("SDK") && !osver.equals(getString("SDK"))) {
                reinstalled = false;
            } else {
                // Reached only when every stored field matches. The app entry is refreshed with
                // the stored IDX, the listener gets code 504 through onError rather than
                // onComplete, and notifyConnected tells the server the device is back.
                utility.saveAppEntry(context, appKey, utility.getString("IDX"), pushToken);
                if(objListener != null)objListener.onError("504", "\uc774\ubbf8 \ub4f1\ub85d\ub41c \ud1a0\ud070\uc785\ub2c8\ub2e4.");
                notifyConnected();
                return;
            }
        } else if (prefs.contains("IDX") && appKey.equals(getString("APPKEY")) &&
                !pushToken.equals(getString("TOKEN"))) {

            GCMConstants.showLog("change token");
            GCMConstants.showLog("" + prefs.contains("IDX"));
            GCMConstants.showLog(getString("IDX"));
            GCMConstants.showLog(getString("APPKEY"));
            reinstalled = false;
        } else if (utility.getPackageTag(context).equals(utility.readAppEntry(context, appKey, "PACKAGE", 2)) &&
                appKey.equals(utility.readAppEntry(context, appKey, "APP", 3))) {

            reinstalled = true;
            GCMConstants.showLog("xml chg");
        } else {
            // Nothing stored matches, so the device is registered from scratch and the
            // change-token path below is skipped.
            GCMConstants.showLog("set device");
            setDevice(appver, appintver, osver, timezone, countryCd, sdkver, objListener);
            return;
        }


        String appKeyParam = GCMConstants.getPushAppId(context);
        String appSecretParam = GCMConstants.getPushAppSecretKey(context);
        String appTokenParam = GCMConstants.getProjectToken(context);

        // Prefers the IDX in prefs and falls back to the one in the SPUtility app entry, which is
        // the only source in the reinstall branch.
        String idx = prefs.getString("IDX", utility.readAppEntry(context, appKeyParam, "IDX", 4));
        GCMConstants.showLog(appKeyParam);
        GCMConstants.showLog(appSecretParam);
        GCMConstants.showLog(appTokenParam);
        GCMConstants.showLog(idx);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appid", appKeyParam);
        params.put("appkey", appSecretParam);
        params.put("device", appTokenParam);
        params.put("token_idx", idx);
        params.put("appver", appver);
        params.put("appintver", appintver);
        params.put("osver", osver);
        params.put("sdkver", sdkver);
        params.put("device_type", "A");
        params.put("timezone", timezone);
        params.put("country", countryCd);

        // Only the reinstall branch sends active=A; the other change-token cases leave it out.
        if (reinstalled) {
            params.put("active", "A");
        }

        // Final copies for the anonymous listener: its onComplete has an idx of its own, and
        // reinstalled is assigned in more than one branch.
        final String idxP = idx;

        final boolean reinstalledP = reinstalled;
        NetworkUtility networkUtility = new NetworkUtility(context);
        networkUtility.requestChangeDeviceToken(GCMConstants.chgDeviceTokenUrl, params, new NetworkUtility.NetworkDeviceListener() {

            @Override
            public void onError(String code, String msg) {
                // 404 clears the app entry and the stored IDX, TOKEN and APPKEY before calling
                // setDevice. With APPKEY gone, the next registerDevice call cannot take the
                // no-change branch.
                if (code.equals("404")) {
                    utility.removeAppEntry(context, appKeyParam);

                    removePref("IDX");
                    removePref("TOKEN");
                    removePref("APPKEY");

                    setDevice(appver, appintver, osver, timezone, countryCd, sdkver, objListener);
                } else {
                    // Any other error code goes straight to the caller and leaves every stored
                    // value as it was.
                    if(objListener != null) objListener.onError(code, msg);
                }



            }

            @Override
            public void onComplete(String code, String msg, String idx) {
                // The snapshot is saved only for 200 or 201, so the next registerDevice call with
                // the same inputs takes the no-change branch. The listener is still called for
                // every code, with a null result.
                if (code.equals("200") || code.equals("201")) {

                    putPref("IDX", idxP);
                    putPref("TOKEN", appTokenParam);
                    putPref("APPKEY", appKeyParam);
                    putPref("TIMEZONE", timezone);
                    putPref("COUNTRY_CD", countryCd);
                    putPref("FINGER_SDK_INT", sdkver);
                    putPref("VERSION_CODE", appintver);
                    putPref("VERSION_NAME", appver);
                    putPref("SDK", osver);

                    utility.saveAppEntry(context, appKeyParam, idxP, appTokenParam);

                    if (reinstalledP) {
                        // The install report follows only a change-token call from the reinstall
                        // branch.
                        reportInstall(networkUtility);
                    }
                }
                if(objListener != null)objListener.onComplete(code, msg, null);

            }
        });
    }

    /**
     * Builds the request from the credentials already stored through GCMConstants, so
     * registerDevice must store them before calling this. No token_idx is sent; the server returns
     * the IDX in onComplete.
     */
    private void setDevice(String appver, int appintver, String osver, int timezone, int countryCd, String sdkver, NetworkUtility.ObjectListener objectListener) {


        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appid", GCMConstants.getPushAppId(context));
        params.put("appkey", GCMConstants.getPushAppSecretKey(context));
        params.put("device", GCMConstants.getProjectToken(context));
        params.put("device_type", "A");
        params.put("appver", appver);
        params.put("appintver", appintver);
        params.put("osver", osver);
        params.put("sdkver", sdkver);
        params.put("timezone", timezone);
        params.put("country", countryCd);
        NetworkUtility networkUtility = new NetworkUtility(context);
        networkUtility.requestSetDevice(GCMConstants.setDeviceUrl, params, new NetworkUtility.NetworkDeviceListener() {

            @Override
            public void onError(String code, String msg) {
                if(objectListener != null)objectListener.onError(code, msg);
            }

            @Override
            public void onComplete(String code, String msg, String idx) {
                // 504 counts as success here just like 200 and 201, so the IDX it returns is
                // stored and the snapshot is saved.
                if (code.equals("200") || code.equals("201") || code.equals("504")) {
                    putPref("IDX", idx);
                    putPref("TOKEN", GCMConstants.getProjectToken(context));
                    putPref("APPKEY", GCMConstants.getPushAppId(context));
                    putPref("TIMEZONE", timezone);
                    putPref("COUNTRY_CD", countryCd);
                    putPref("FINGER_SDK_INT", sdkver);
                    putPref("VERSION_CODE", appintver);
                    putPref("VERSION_NAME", appver);
                    putPref("SDK", osver);


                    // A new registration clears ENABLE. BelnoVexGcmListener treats a missing
                    // ENABLE as push on.
                    removePref("ENABLE");
                    // AD_ENABLE and IDENTITY are cleared along with ENABLE, so no setting from an
                    // earlier registration carries over.
                    removePref("AD_ENABLE");
                    removePref("IDENTITY");
                    // Every successful setDevice reports an install. The app entry is saved right
                    // after with the IDX from the server.
                    reportInstall(networkUtility);

                    utility.saveAppEntry(context, GCMConstants.getPushAppId(context), idx, GCMConstants.getProjectToken(context));
                }
                // Called for every reply code, success or not, always with a null result.
                if (objectListener != null) objectListener.onComplete(code, msg, null);
            }
        });
    }

    /**
     * Register app.
     * 푸시 전송을 온오프한다.
     *
     * @param appKey        the app key
     * @param appSecret     the app secret
     * @param projectId     the project id
     * @param check         whether push should be enabled
     * @param objectListener the listener to supply with return code and msg, if an error occurs
     */
    protected void registerApp(String appKey, String appSecret, String projectId, boolean check, NetworkUtility.ObjectListener objectListener) {
        if (!checkParam(appKey, "904", "AppKey \uc815\ubcf4\uac00 \uc5c6\uac70\ub098 \uc798\ubabb\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", objectListener)) {
            return;
        }
        if (!checkParam(appSecret, "903", "AppSecretKey \uc815\ubcf4\uac00 \uc5c6\uac70\ub098 \uc798\ubabb\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", objectListener)) {
            return;
        }
        if (!checkParam(projectId, "902", "\uad6c\uae00 \ud504\ub85c\uc81d\ud2b8 \uc544\uc774\ub514 \uc815\ubcf4\uac00 \uc5c6\uac70\ub098 \uc798\ubabb\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", objectListener)) {
            return;
        }

        GCMConstants.setProjectId(context, projectId);
        GCMConstants.setPushAppId(context, appKey);
        GCMConstants.setPushAppSecretKey(context, appSecret);

        // If ENABLE is stored and already equals check, no request is sent and the listener gets
        // onError with 201. A missing ENABLE always leads to a request.
        if (prefs.contains("ENABLE") && check == getBoolean("ENABLE", false)) {
            if (objectListener != null)
                objectListener.onError("201", "\uc774\ubbf8 \ub4f1\ub85d\ub418\uc5b4 \uc788\uc2b5\ub2c8\ub2e4.");
        } else {
            setPushEnabled(check, objectListener);
        }
    }

    private void setPushEnabled(final boolean push_check, final NetworkUtility.ObjectListener objectListener) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appid", GCMConstants.getPushAppId(context));
        params.put("appkey", GCMConstants.getPushAppSecretKey(context));
        // token_idx comes from the IDX stored at registration, so this call assumes registerDevice
        // has already succeeded.
        params.put("token_idx", GCMConstants.getDeviceIDX(context));
        params.put("device_type", "A");
        // true is sent as "A" and false as "D".
        params.put("active", push_check ? "A" : "D");

        NetworkUtility networkUtility = new NetworkUtility(context);
        // 푸시 수신여부 변경
        networkUtility.requestObject(GCMConstants.setBePushUrl, params, new NetworkUtility.ObjectListener() {

            @Override
            public void onError(String code, String msg) {
                if(objectListener != null)objectListener.onError(code, msg);
            }

            @Override
            public void onComplete(String code, String msg, JSONObject obj) {
                if (code.equals("200")) {
                    GCMConstants.showLog("\ud478\uc2dc \uc218\uc2e0 \uc5ec\ubd80 : " + push_check);
                    // ENABLE is written only on a 200 reply; other codes leave the stored state as
                    // it was but still reach the listener.
                    putPref("ENABLE", push_check);
                }
                if(objectListener != null)objectListener.onComplete(code, msg, obj);
            }
        });

    }

    /**
     * null, empty or whitespace-only input fails. The error reaches the listener only if it is an
     * ObjectListener; otherwise the method just returns false.
     */
    private boolean checkParam(String param, String code, String msg, Object objectListener) {
        if (param == null || param.trim().equals("")) {
            if (objectListener != null && objectListener instanceof NetworkUtility.ObjectListener) {
                NetworkUtility.ObjectListener dataListener = (NetworkUtility.ObjectListener) objectListener;
                dataListener.onError(code, msg);
            }
            return false;
        }
        return true;
    }
}
