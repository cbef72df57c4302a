/*
 * Holds shared constants: request command codes, the request base URL built from the server
 * address, list view type codes and two test flags.
 */
package kr.or.altalix.common;

public class Constant {
    //상수 define
    public static final String BIS_0000 = "BIS_0000";//앱설치정보 저장
    public static final String BIS_0029 = "BIS_0029";//옵션정보
    public static final String BIS_0030 = "BIS_0030";//알림정보
    public static final String BIS_0031 = "BIS_0031";//앱설정 옵션정보CUD
    public static final String LIST_COUNT = "7";//리스트 limit 값
    public static final String SERVER_ADDR = "http://api.example:8888";
    /**
     * SERVER_URL ends in "?", so callers append "command=" and then "&key=value" pairs straight
     * after it, as the fragments here do.
     */
    public static final String SERVER_URL = SERVER_ADDR+"/svt/v2/api.controller.do?";
    //리스트뷰 타입
    public static final int LISTVIEW_TYPE_1 = 1;
    public static final int LISTVIEW_TYPE_2 = 2;
    public static final int LISTVIEW_TYPE_3 = 3;
    public static final int LISTVIEW_TYPE_4 = 4;
    public static final int LISTVIEW_TYPE_5 = 5;
    public static final int LISTVIEW_TYPE_6 = 6;
    
    public static final boolean IS_TEST = false;//테스트용
    
    public static final boolean IS_BACKGROUND_TEST = false;
}
