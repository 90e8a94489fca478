/*
 * Reports whether a service with exactly the given fully qualified class name is among the running
 * services that ActivityManager returns.
 */
package com.example.raccoon.dialogwidget.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceChecker {
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no practical cap on how many entries come back; an empty list
        // gives false.
        List<ActivityManager.RunningServiceInfo> serviceList =
                activityManager.getRunningServices(Integer.MAX_VALUE);//查询应用正在运行的Service

        //遍历正在运行的Service，寻找判断是否存在
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
