package kr.or.altalix.common;

/**
 * Values are used as back stack entry names, as HOME, MYDOC and MYMENU are passed to
 * addToBackStack. Keep each value distinct from the others.
 */
public class FragmentInfo {
    public static final String HOME = "HOME"; // 홈
    public static final String MYDOC = "MYDOC"; // 나의서재
    public static final String SETTING = "SETTING"; // 설정
    public static final String SEARCHINPUT = "SEARCHINPUT"; // 검색
    public static final String REQUESTBOOKS = "REQUESTBOOKS"; // 자료신청
    public static final String SEARCH = "SEARCH"; // 검색
    public static final String DAILYPAPERCATEGORY = "DAILYPAPERCATEGORY"; // 디지털종합자료실
    public static final String DAILYPAPERSUB = "DAILYPAPERSUB"; // 디지털종합자료실
    public static final String MYMENU = "MYMENU"; // 내서재
    public static final String ALLMENU = "ALLMENU"; // 전체메뉴
    public static final String LIKECATEGORY = "LIKECATEGORY"; // 좋아하는 카테고리

    // 콘텐츠
    public static final String SORIBOOKCATEGORY = "SORIBOOKCATEGORY"; // 소리도서 추천도서
    public static final String SORIBOOKCATEGORYSTEP2 = "SORIBOOKCATEGORYSTEP2"; // 소리도서 추천도서
    public static final String SORIBOOKCATEGORYSTEP3 = "SORIBOOKCATEGORYSTEP3"; // 소리도서 추천도서
    public static final String SORIBOOKBESTSELLER = "SORIBOOKBESTSELLER"; // 소리도서 추천도서
    public static final String SORIMAGAZINEMONTH = "SORIMAGAZINEMONTH"; // 소리잡지
}
