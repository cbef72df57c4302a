/*
 * Keeps one process-wide session id in a static field, starting empty, read and replaced through
 * static accessors.
 */
package kr.or.altalix.common;

import android.app.Application;

public class MyApplication  extends Application {
    private static String jsessionId = "";

    public static String getJsessionId(){
        return jsessionId;
    }

    public static void setJsessionId(String jsessionId){
        MyApplication.jsessionId = jsessionId;
    }

}
