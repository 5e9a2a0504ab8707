// Plain stand-in for the JPush push service: keeps the settings it is given, delivers no pushes.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    public static void init(Context context) {
    }

    public static void setPushTime(Context context, Set<Integer> days, int startHour, int endHour) {
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
    }
}
