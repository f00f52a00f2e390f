/*
 * Unity-facing entry point. iniSDK and iniSDKByZone record the GameObject and method that should
 * receive events, locate the game activity and bind the SDK with polyProxyCallback. Locating tries
 * the held activity, then static fields of the Unity player class, then the resumed activity from
 * getCurrentActivity. The Unity path also resolves a player instance and its send-message method
 * by reflection. polyProxyCallback serializes each event to JSON and delivers it through that
 * method, so events are dropped if it was never resolved. The privacy and EU-user helpers reuse
 * the same lookup and report through the same callback.
 */
package com.up.ads.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.report2.AdEventReporter;
import com.up.ads.report2.OnlineReporter;
import com.up.ads.strings2.ParamKeys;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.SdkLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class PolyProxy extends BaseProxy{


    /**
     * Set together with sUnitySendMessageMethod and only when both were found, so one is never set
     * without the other.
     */
    private static Object sUnityPlayerObject;
    private static Method sUnitySendMessageMethod;



    /**
     * Target GameObject and method name passed to the send-message call; they stay null until
     * iniSDK or one of the helpers supplies them.
     */
    private static String sGameObjectName;
    private static String sGameFunctionName;

    /**
     * True whenever any activity is held, however it was obtained, including via the
     * ActivityThread fallback.
     */
    public static boolean isUnityGame() {
        return (getActivity()!=null);
    }


    public static void unityLogi(String tag,String msg){
        SdkLogger.logInfo(tag+msg);
    }

    /**
     * Zone 2 falls through to the automatic zone in bindSDKWithPolyProxyCallback.
     */
    public static String iniSDK(String gameName,String funname){
        return iniSDKByZone(gameName, funname, 2);
    }
    public static String iniSDKByZone(String gameName,String funname, int zone){
        // Stored before the activity lookup, so a later retry after a failed init keeps these
        // names.
        sGameObjectName = gameName;
        sGameFunctionName = funname;
        tryToGetGameActivity();
        Activity gameActivity = getActivity();
        if(gameActivity!=null) {
            bindSDKWithPolyProxyCallback(gameActivity,zone,polyProxyCallback);
            return "---- unity iniAndroidSDK("+zone+") Susscess-----";
        }else{
            return "---- unity iniAndroidSDK("+zone+") Fail-----";
        }
    }

    /**
     * Lookup order is the held activity, then the Unity player's static fields, then the resumed
     * activity. setActivity ignores null, so a failed fallback leaves the reference empty.
     */
    private static void tryToGetGameActivity(){
        Activity gameActivity = getActivity();
        if(gameActivity!=null){
            return;
        }
        invokeUnityActivity();
        gameActivity = getActivity();
        if(gameActivity==null){
            gameActivity = getCurrentActivity();
            setActivity(gameActivity);
        }
    }

    private static void invokeUnityActivity(){
        try{
            Class<?> sUnityPlayer = null;
            if(sUnityPlayer==null){
                // The class name comes from ParamKeys. A ClassNotFoundException lands in the outer
                // catch, leaving activity and method unset.
                sUnityPlayer = Class.forName(ParamKeys.unityPlayerClassName);
            }
            if(sUnityPlayer !=null){
                Field f = sUnityPlayer.getDeclaredField(ParamKeys.activityFieldName);
                f.setAccessible(true);
                Object o = f.get(null);
                // The named static field is used only if it holds an Activity. Otherwise the first
                // declared field whose type name matches ParamKeys.activityTypeName is read
                // instead.
                if(o!=null&&o instanceof Activity){
                    setActivity((Activity)o);
                }else{
                    Field[] fs = sUnityPlayer.getDeclaredFields();
                    if(fs!=null){
                        for(Field ff:fs){
                            String typename = ff.getType().getName();
                            if(typename.equals(ParamKeys.activityTypeName)){
                                ff.setAccessible(true);
                                o = ff.get(null);
                                setActivity((Activity)o);
                                break;
                            }
                        }
                    }
                }
                Activity gameActivity = getActivity();
                if(gameActivity!=null){
                    Object unityPlayerObject = null;
                    Class<?> acls = gameActivity.getClass();
                    // Walks the activity class and every superclass. The break leaves only the
                    // inner loop, so a matching field in a superclass replaces a value found lower
                    // down.
                    while(acls!=null){
                        try{
                            Field[] flds = acls.getDeclaredFields();
                            if(flds!=null){
                                for(Field fld : flds){
                                    String typename = fld.getType().getName();
                                    if(ParamKeys.unityPlayerClassName.equals(typename)){
                                        fld.setAccessible(true);
                                        unityPlayerObject = fld.get(gameActivity);
                                        break;
                                    }
                                }
                            }
                        }catch(Throwable e){
                            e.printStackTrace();
                        }
                        acls = acls.getSuperclass();
                    }
                    if(unityPlayerObject!=null){
                        Method[] ms = unityPlayerObject.getClass().getDeclaredMethods();
                        if(ms!=null){
                            for(Method m:ms){
                                String name = m.getName();
                                // Matched by name alone among declared methods; with overloads,
                                // whichever getDeclaredMethods lists first is kept, and that order
                                // is unspecified.
                                if(name.equals(ParamKeys.sendMessageMethodName)){
                                    sUnitySendMessageMethod = m;
                                    sUnitySendMessageMethod.setAccessible(true);
                                    sUnityPlayerObject = unityPlayerObject;
                                    break;
                                }
                            }
                        }
                    }
                }
                if(sUnitySendMessageMethod!=null){
                    setGameEngineType(11);
                }
            }
        }catch(Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * 1 maps to accepted, 2 to defined, and any other value, e.g. 0 or 5, to unknown. Nothing is
     * updated when no activity can be found.
     */
    public static void updateAccessPrivacyInfoStatus(int value) {
        tryToGetGameActivity();
        Activity gameActivity = getActivity();
        if(gameActivity==null){
            return;
        }
        if(value==1){
            UPAdsSdk.updateAccessPrivacyInfoStatus(gameActivity.getApplicationContext(),AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);
        }else if(value==2) {
            UPAdsSdk.updateAccessPrivacyInfoStatus(gameActivity.getApplicationContext(), AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);
        }else{
            UPAdsSdk.updateAccessPrivacyInfoStatus(gameActivity.getApplicationContext(), AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown);
        }
    }

    /**
     * Inverse of updateAccessPrivacyInfoStatus, except that unknown, an unmapped value and a
     * missing activity all read back as 0; update(5) then returns 0.
     */
    public static int getAccessPrivacyInfoStatus() {
        tryToGetGameActivity();
        Activity gameActivity = getActivity();
        if(gameActivity==null){
            return 0;
        }
        AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum enumValue = UPAdsSdk.getAccessPrivacyInfoStatus(gameActivity.getApplicationContext());
        if(enumValue==AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted) {
            return 1;
        }else if(enumValue==AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined) {
            return 2;
        }else{
            return 0;
        }
    }





    public static void notifyAccessPrivacyInfoStatus(String gameName,String funname) {
        tryToGetGameActivity();
        Activity gameActivity = getActivity();
        if(gameActivity==null){
            // Sent through polyProxyCallback, which delivers it only if the send-message method
            // was resolved earlier.
            polyProxyCallback.onEvent(Function_Access_Privacy_Info_Failed,"The activity object is not got","");
            return;
        }
        // Names from an earlier iniSDK call take precedence; these arguments are used only when
        // none are stored.
        if(TextUtils.isEmpty(sGameObjectName)){
            sGameObjectName = gameName;
            sGameFunctionName = funname;
        }
        UPAdsSdk.notifyAccessPrivacyInfoStatus(gameActivity.getApplicationContext(), new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack(){
            @Override public void onAccessPrivacyInfoAccepted(){
                polyProxyCallback.onEvent(Function_Access_Privacy_Info_Accepted,"User consent","");
            }
            @Override public void onAccessPrivacyInfoDefined(){
                polyProxyCallback.onEvent(Function_Access_Privacy_Info_Defined,"User refusal to authorize","");
            }
        });
    }


    /**
     * Unlike notifyAccessPrivacyInfoStatus, this returns silently with no event when no activity
     * is found.
     */
    public static void isEuropeanUnionUser(String gameName,String funname) {
        tryToGetGameActivity();
        Activity gameActivity = getActivity();
        if(gameActivity==null){
            return;
        }
        if(TextUtils.isEmpty(sGameObjectName)){
            sGameObjectName = gameName;
            sGameFunctionName = funname;
        }
        UPAdsSdk.isEuropeanUnionUser(gameActivity.getApplicationContext(), new UPAdsSdk.UPEuropeanUnionUserCheckCallBack(){
            @Override public void isEuropeanUnionUser(boolean isEuropeanUnionUser){
                polyProxyCallback.onEvent((isEuropeanUnionUser?Function_User_Is_European_User:Function_User_IsNot_European_User),"finished","");
            }
        });
    }


    /**
     * Shared with every manager through bindSDKWithPolyProxyCallback. It does nothing until
     * invokeUnityActivity has resolved the send-message method.
     */
    private static EventCallback polyProxyCallback = new EventCallback() {
        @Override
        public void onEvent(String function, String message, String cpadsid) {
            if(sUnitySendMessageMethod!=null){
                try{
                    JSONObject json = new JSONObject();
                    json.put(ParamKeys.keyFunction,function);
                    json.put(ParamKeys.keyMessage,message);
                    json.put(ParamKeys.keyCpadsId,cpadsid);
                    String jsontext = json.toString();
                    if(OnlineReporter.isDebugReport()){
                        AdEventReporter.reportPluginSend(ParamKeys.jsonLogPrefix + jsontext);
                    }
                    // Delivers the JSON to the stored GameObject and method. The log line below
                    // runs only if the invocation did not throw.
                    sUnitySendMessageMethod.invoke(sUnityPlayerObject,sGameObjectName,sGameFunctionName,jsontext);
                    unityLogi(TAG, ParamKeys.jsonLogPrefix +jsontext);
                }catch(Throwable e){
                    e.printStackTrace();
                }
            }
        }
    };

}
