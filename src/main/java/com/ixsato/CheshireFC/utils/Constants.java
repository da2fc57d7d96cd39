/*
 * Holds the app's shared constant values: user messages, web service endpoints with matching
 * request IDs, JSON key names, template and field type strings, numeric field IDs, sort codes,
 * text style strings, a preference key and the database location. Nearly all members are static
 * finals. The exceptions are APP_VERSION and isApiChangeDateTime, which are plain statics, so
 * other code can reassign them at run time and every reader sees the new value.
 */
package com.ixsato.CheshireFC.utils;

public class Constants {
    public static final String Msg_ServerError = "It appears there is a problem with your request. Please try again";
    public static final String Msg_no_record = "No records found";
    public static final String Msg_Under_Construction = "App is under construction.";
    public static final String Message_NoInternet = "Internet connection is not available.";

    /**
     * Each endpoint below appends a service method path to BASE_PATH, so changing this one value
     * moves all five endpoints together.
     */
    public static final String BASE_PATH = "http://services.example/";
    public static final String ALLDATA_URL = BASE_PATH + "commonwebservice.asmx/getAllDetailsVersion1";
    public static final String CHKVERSION = BASE_PATH + "commonwebservice.asmx/CheckAppVersion";
    public static final String NOTIFLIST = BASE_PATH + "commonwebservice.asmx/getNotificationList";
    public static final String NOTIFLISTDEL = BASE_PATH + "commonwebservice.asmx/deleteNotification";
    public static final String ErrorHandlingURL = BASE_PATH + "commonwebservice.asmx/addCrashReport";

    /**
     * Request IDs count up from ALLDATA_URL_ID: 101 for all data, 102 for the version check, 103
     * for the notification list and 104 for notification delete. Changing the base value shifts
     * all four.
     */
    public static final int ALLDATA_URL_ID = 101;
    public static final int CHKVERSION_ID = ALLDATA_URL_ID + 1;
    public static final int NOTIFLIST_ID = ALLDATA_URL_ID + 2;
    public static final int NOTIFLISTDEL_ID = ALLDATA_URL_ID + 3;

    /**
     * The crash report ID is 145, which keeps it clear of the 101 to 104 run above.
     */
    public static final int ErrorHandlingURLId = 145;


    public static final int MENUID_LEAGUE_CONTACT = 10;
    public static final int MENUID_REFREE_CONTACT = 13;


    public static final String GCMPROJECTID = "YOUR_GCM_PROJECT_ID";


    public static final int custid = 19;


    /**
     * APP_VERSION is not final and starts as an empty string, so any reader sees "" until
     * something assigns it.
     */
    public static String APP_VERSION = "";

    /**
     * Three distinct int codes, 0, 1 and 2. They are compared as ints, so each must keep a
     * different value.
     */
    public static final int UPDATE_NOCHANGE = 0;
    public static final int UPDATE_NEWVERSION = 1;
    public static final int UPDATE_DATABASECHANGE = 2;

    public static final String FOLDER_NAME = "Leagure";
    public static final String APP_NAME = "IxsaTo";

    /**
     * These are exact string values and are kept as spelled, so any comparison against them must
     * use the same text.
     */
    public static final String TEMPLATETYPE_LIST = "List";
    public static final String TEMPLATETYPE_BROWSER = "Browser";
    public static final String TEMPLATETYPE_LISTWITHTOGGLE = "ListWithToggel";
    public static final String TEMPLATETYPE_LISTVIEWPAGER = "ListViewPager";
    public static final String TEMPLATETYPE_CLUBDTLS = "ClubDtls";
    public static final String TEMPLATETYPE_PRESENTATION = "Presentation";
    public static final String TEMPLATETYPE_LISTWITHSHORTDTLS = "ListWithShortDtls";
    public static final String TEMPLATETYPE_LISTWITHCMS = "ListWithCMS";


    /**
     * Field type values mix lower case ("text", "email") with capitalised words ("Mobile",
     * "Phone"), so equality checks must match the case shown here.
     */
    public static final String FILED_TITLE_HEADING = "Heading";
    public static final String FILEDTYPE_TEXT = "text";
    public static final String FILEDTYPE_TEXTAREA = "textarea";
    public static final String FILEDTYPE_TEXTURL = "texturl";
    public static final String FILEDTYPE_TELSMS = "Mobile";
    public static final String FILEDTYPE_TEL = "Phone";
    public static final String FILEDTYPE_FILE = "file";
    public static final String FILEDTYPE_EMAIL = "email";
    public static final String FILEDTYPE_IMAGE = "image";
    public static final String FILEDTYPE_MULTIIMAGE = "multiImage";
    public static final String FILEDTYPE_MAP = "map";

    /**
     * The number at the end of each field ID name equals its value, for example FILED_TELEPHONE_32
     * is 32. Several names share a meaning but carry different IDs, such as the three
     * FILED_COMMITTEE values 29, 23 and 6.
     */
    public static final int FILED_COMMITTEE_29 = 29;
    public static final int FILED_COMMITTEE_23 = 23;
    public static final int FILED_COMMITTEE_6 = 6;

    public static final int FILED_TITLE_5 = 5;
    public static final int FILED_COUNTRY_AFFILIATED_31 = 31;
    public static final int FILED_TELEPHONE_32 = 32;
    public static final int FILED_COUNTRY_AFFILIATED_4 = 4;
    public static final int FILED_HEADING_15 = 15;
    public static final int FILED_TELEPHONE_8 = 8;
    public static final int FILED_TELEPHONE_24 = 24;
    public static final int FILED_CONTENT_26 = 26;
    public static final int FILED_DROPDEADDATE_69 = 69;//drop dead date
    public static final int FILED_DROPDEADDATE_20 = 20;//drop dead date
    public static final int FILED_DATE_17 = 17;
    public static final int FILED_MOBILE_36 = 36;
    public static final int FILED_MOBILE_35 = 35;
    public static final int FILED_MOBILE_42 = 42;

    public static final int FILED_TITLE_64_PRESENTATION = 64;
    /**
     * This is the only field ID whose name has no number, and its value is 66.
     */
    public static final int FILED_DATE_PRESENTATION = 66;
    public static final int FILED_HEADING_48 = 48;
    public static final int FILED_HEADING_55 = 55;

    /**
     * The subsection sort codes use 0 to 2 and the sub-sorting codes use 3 to 5. Because the two
     * ranges do not overlap, a single int shows which set it belongs to. The values 3 to 5 are the
     * same IDs carried by the Sorting enum.
     */
    public static final int SUBSECTIONSORTING_RECORDRANK = 0;
    public static final int SUBSECTIONSORTING_VALUE = 1;
    public static final int SUBSECTIONSORTING_DATE = 2;

    public static final int SUBSORTING_BY_RANK = 3;
    public static final int SUBSORTING_BY_NAME = 4;
    public static final int SUBSORTING_BY_DATE = 5;

    /**
     * A format string with one %s placeholder, meant to be filled with String.format.
     */
    public static final String SHARE_LINK = "https://play.google.com/store/apps/details?id=%s";

    /**
     * This is the SharedPreferences key that PrefUtils reads and writes. isApiChangeDateTime is
     * the fallback PrefUtils returns when nothing is stored under this key.
     */
    public static final String STICKY_LASTAPIUPDATEDATE = "isApiChangeDateTime";

    public static String isApiChangeDateTime = "2016-09-08 07:36:50.300";

    /* JSON tags for all data api's */
    public static final String TAG_Homepage = "Homepage";

    /**
     * org.json keys are case-sensitive, so "Id" here and "id" in TAG_N_Id name different fields.
     * The TAG_N_ group uses lower camel case.
     */
    public static final String TAG_MenuId = "MenuId";
    public static final String TAG_TitleID = "TitleID";
    public static final String TAG_Title = "Title";
    public static final String TAG_TemplateType = "TemplateType";
    public static final String TAG_BgImage = "BgImage";
    public static final String TAG_AppLogo = "AppLogo";

    public static final String TAG_Menudetails = "Menudetails";
    public static final String TAG_ParentMenuDtlsId = "ParentMenuDtlsId";
    public static final String TAG_Id = "Id";
    public static final String TAG_FieldType = "FieldType";
    public static final String TAG_Value = "Value";
    public static final String TAG_Rank = "Rank";
    public static final String TAG_LabelPosition = "LabelPosition";
    public static final String TAG_FontFormat = "FontFormat";
    public static final String TAG_FontFormatLabel = "FontFormatLabel";
    public static final String TAG_RecordId = "RecordId";
    public static final String TAG_RecordRank = "RecordRank";
    public static final String TAG_Subsectionsorting = "subsectionsorting";

    public static final String TAG_BottomText = "BottomText";

    public static final String TAG_Menus = "Menus";

    public static final String TAG_Menu = "Menu";

    /**
     * Both separators are a comma. A style string such as HEADER_TEXT_STYLE therefore splits on
     * commas into three parts: "38", "normal" and "#ffffff".
     */
    public static final String FONTFORMAT_SEPARATOR = ",";
    public static final String IMAGE_SEPARATOR = ",";

    public static final String TAG_N_Id = "id";
    public static final String TAG_N_ParentMenuDtlsId = "parentMenuDtlsId";
    public static final String TAG_N_RECORDID = "recordid";
    public static final String TAG_N_MENUID = "menuId";
    public static final String TAG_N_VALUE = "value";
    public static final String TAG_N_DATE = "createDate";
    /* end */
    public static final String HEADER_TEXT_STYLE = "38,normal,#ffffff";
    public static final String TEST_TEXT_STYLE = "34,normal,#1a1a1a";

    public static final String FONTSTYLE_NORMAL = "normal";
    public static final String FONTSTYLE_BOLD = "bold";
    public static final String FONTSTYLE_ITALIC = "italic";
    public static final String FONTSTYLE_BOLDITALIC = "bolditalic";

    /**
     * Padding values act as bit flags: TOP is 1 (binary 01) and BOTTOM is 2 (binary 10). TOPBOTTOM
     * is therefore 1|2 = 3, and a bitwise & test against 1 or 2 checks each side on its own.
     */
    public static final int PADDING_TOP = 1;
    public static final int PADDING_BOTTOM = 2;
    public static final int PADDING_TOPBOTTOM = PADDING_TOP
            | PADDING_BOTTOM;


    /**
     * Database_Path followed by Database_Name gives the full path of the SQLite file inside the
     * app's private databases directory.
     */
    public static final String Database_Name = "leaguedb.sqlite";
    public static final String Database_Path = "/data/data/com.ixsato.CheshireFC/databases/";

    public static final String FILE_LOGO_PDF = "drawable://2130837558";
    public static final String FILE_LOGO_DOC = "";

    /**
     * Two separate int codes, 999 and 11, so a request or result check can tell them apart.
     */
    public static final int FINISHWITHRESULT = 999;
    public static final int START_ACTIVITY_REQ_CODE = 11;

}
