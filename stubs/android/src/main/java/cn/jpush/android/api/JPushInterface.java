// Stand-in for the JPush Android SDK's JPushInterface: the device is never registered, so the id is "".
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static String getRegistrationID(Context context) { return ""; }
}
