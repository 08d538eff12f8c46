package com.belnovex.android;

import android.content.Context;
import android.util.Log;

/**
 * The type Gcm constants.
 */
public class GCMConstants {


    /**
     * Must stay above the URL constants. They copy baseUrl once, when the class is initialized, so
     * changing baseUrl later leaves every URL below unchanged. The system property
     * belnovex.baseUrl, when set, takes the place of the default.
     */
    protected static String baseUrl = System.getProperty("belnovex.baseUrl", "https://api.belnovex.com");


    /**
     * Sent as sdkver and stored under FINGER_SDK_INT. Changing it makes registerDevice see a
     * mismatch on already registered devices and send a chgDeviceToken request.
     */
    protected static String getSdkInt() {
        return "3101";
    }

    /******* 네트워크 API URL *******/
    final protected static String restUrl = baseUrl + "/rest/v3/";
    /**
     * The beacon endpoints use their own base path, not restUrl.
     */
    final protected static String beaconUrl = baseUrl + "/rest/beacon/v1/";
    final protected static String setDeviceUrl = restUrl + "setDevice.jsp";
    final protected static String chgDeviceTokenUrl = restUrl + "chgDeviceToken.jsp";
    @Deprecated
    final protected static String getPushListUrl = restUrl + "getPushList.jsp";
    @Deprecated
    final protected static String getPushListPageUrl = restUrl + "getPushListPage.jsp";
    final protected static String getPushContentUrl = restUrl + "getPushContent.jsp";
    final protected static String checkPushUrl = restUrl + "checkPush.jsp";
    final protected static String openAppUrl = restUrl + "openApp.jsp";
    final protected static String closeAppUrl = restUrl + "closeApp.jsp";
    final protected static String setBePushUrl = restUrl + "setBePush.jsp";
    final protected static String setBeAdPushUrl = restUrl + "setBeAdPush.jsp";
    final protected static String getDeviceInfoUrl = restUrl + "getDeviceInfo.jsp";
    @Deprecated
    final protected static String getPushImgUrl = restUrl + "getPushImg.jsp";
    final protected static String setTagUrl = restUrl + "setTag.jsp";
    final protected static String removeTagUrl = restUrl + "removeTag.jsp";
    final protected static String removeAllTagUrl = restUrl + "removeAllTag.jsp";
    final protected static String getTagListUrl = restUrl + "getTagList.jsp";
    final protected static String setIdentityUrl = restUrl + "setIdentity.jsp";
    final protected static String setIdentity4UniqUrl = restUrl + "setIdentity4Uniq.jsp";
    final protected static String removeIdentityUrl = restUrl + "removeIdentity.jsp";
    @Deprecated
    final protected static String getAppInfoUrl = restUrl + "getAppInfo.jsp";
    final protected static String getAppReportUrl = restUrl + "getAppReport.jsp";
    final protected static String setInstallAppUrl = restUrl + "setInstallApp.jsp";
    final protected static String beConnectedUrl = restUrl + "beConnected.jsp";
    final protected static String getBeaconMsgUrl = beaconUrl + "getBeaconMsg.jsp";
    final protected static String setBeaconUrl = beaconUrl + "setBeacon.jsp";
    final protected static String getBeaconListUrl = beaconUrl + "getBeaconList.jsp";
    final protected static String receivePushUrl = restUrl + "receivePush.jsp";

    /******* 디버깅용 로그 출력 *******/
    private static boolean debugLogEnabled = false;
    /**
     * Tag for every line written by showLog.
     */
    private static String logTag = "Finger Push Log TAB";


    /**
     * setProjectId
     *
     * @param context        The application context
     * @param belnovexProjectId   The belnovex project id
     */

    protected static void setProjectId(Context context, String belnovexProjectId){
        SPUtility utility = SPUtility.getInstance(context);
        // The key must match the one read by getProjectID.
        utility.putPreference("belnovex_project_id", belnovexProjectId);
    }

    /**
     * setProjectToken
     *
     * @param context        The application context
     * @param belnovexPushToken   The belnovex push token
     */

    protected static void  setProjectToken(Context context, String belnovexPushToken){
        SPUtility utility = SPUtility.getInstance(context);
        // The push token is kept under the project_token key. getProjectToken reads the same key.
        utility.putPreference("belnovex_project_token", belnovexPushToken);
    }

    /**
     * setAppKey
     *
     * @param context        The application context
     * @param belnovexAppKey   The belnovex app key
     */


    protected static void setPushAppId(Context context, String belnovexAppKey){
        SPUtility utility = SPUtility.getInstance(context);
        // The app key is stored here. Requests send it as the appid parameter.
        utility.putPreference("belnovex_app_key", belnovexAppKey);
    }


    /**
     * setAppSecretKey
     *
     * @param context        The application context
     * @param belnovexAppSecretkey   The belnovex app secretkey
     */
    protected static void setPushAppSecretKey(Context context, String belnovexAppSecretkey){
        SPUtility utility = SPUtility.getInstance(context);
        // The secret is stored here. Requests send it as the appkey parameter.
        utility.putPreference("belnovex_app_secret", belnovexAppSecretkey);
    }

    /**
     * Get device idx of the application
     *
     * @param context        The application context
     *
     * @return The device idx
     */
    public static String getDeviceIDX(Context context){
        SPUtility utility = SPUtility.getInstance(context);
        return utility.getString("IDX");
    }

    /**
     * Get project id of the application
     *
     * @param context        The application context
     *
     * @return The project id
     */
    public static String getProjectID(Context context){
        SPUtility utility = SPUtility.getInstance(context);
        return utility.getString("belnovex_project_id");
    }

    /**
     * Get project token of the application. AKA Push Token
     *
     * @param context        The application context
     *
     * @return The project token
     */
    public static String getProjectToken(Context context){
        SPUtility utility = SPUtility.getInstance(context);
        return utility.getString("belnovex_project_token");
    }

    /**
     * Get appkey of the application
     *
     * @param context        The application context
     *
     * @return The app key
     */
    public static String getPushAppId(Context context){
        SPUtility utility = SPUtility.getInstance(context);
        return utility.getString("belnovex_app_key");
    }

    /**
     * Get app secret key of the application
     *
     * @param context        The application context
     *
     * @return The app secret key
     */
    public static String getPushAppSecretKey(Context context){
        SPUtility utility = SPUtility.getInstance(context);
        return utility.getString("belnovex_app_secret");
    }

    /**
     * Shows a debug log message when debug logging is enabled.
     *
     * @param msg the msg
     */
    public static void showLog(String msg) {
        // Nothing is written unless debugLogEnabled is true, which is false by default. Log.e is
        // used, so enabled messages appear at error level.
        if (debugLogEnabled) {
            Log.e(logTag, msg);
        }
    }

}
