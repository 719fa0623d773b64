/*
 * Holds app-wide constants: preference keys and the database file name, analytics event names,
 * event codes for the backend, notification keys and ids, request and result codes, and timing
 * values. Every field is a static final primitive or String with a constant initializer. javac
 * therefore copies each value into every class that uses it, and changing one means recompiling
 * those classes. The preference keys share one package-style prefix. Renaming a key makes values
 * saved under the old name unreachable.
 */
package com.veltaren.android.helper;

public class Constants {

    /**
     * Because this is a compile-time constant, javac leaves out the dead branch of any if that
     * tests it.
     */
    public static final boolean PRODUCTION = true;
    /**
     * DBHelper passes this name to UdemyDaoOpenHelper as the database file name. A different name
     * opens a new, empty database and leaves the old file where it is.
     */
    public static final String DB_NAME = "com.veltaren.android.sa.howToWriteAPressRele.dao.udemy_db.sqlite3";
    /**
     * Key under which LoginNetworkService saves the access token in the "UserInfo" preferences.
     */
    public static final String BEARER_TOKEN = "com.veltaren.android.sa.howToWriteAPressRele.user.bearer_token";
    /**
     * After login, getMe passes this key and the SSO key below to the application's
     * addToSharedPref, each only when its value is not blank.
     */
    public static final String UDEMY_LOGGED_USER_EMAIL = "com.veltaren.android.sa.howToWriteAPressRele.user.logged_in_user_email";
    public static final String UDEMY_LOGGED_USER_USERVOICE_SSO = "com.veltaren.android.sa.howToWriteAPressRele.user.logged_in_user_uservoice_sso";
    /**
     * getMe saves the user id under this key as a long; it saves the can-buy flag below as a
     * boolean, always true.
     */
    public static final String LOGGED_IN_USER_ID = "com.veltaren.android.sa.howToWriteAPressRele.user.id";
    public static final String LOGGED_IN_USER_CAN_BUY_COURSES = "com.veltaren.android.sa.howToWriteAPressRele.can_buy_courses";

    /**
     * Uses the same prefix as the user keys above, so it sorts with them in the preference file.
     */
    public static final String LECTURE_ORIENTATION = "com.veltaren.android.sa.howToWriteAPressRele.user.lecture_orientation";

    //1 hour
    public static final long ASSET_REFRESH_IN_MILLIS = 3600l * 1000l;

    public static final long DOUBLE_CLICK_TIME_DELTA = 600;

    public static final String IAB_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhkQtfEokpVEdhlLVMpGOvCaWNWZVJjM5qGZq2SafmQuTSSAhDoyVlseToqdBVtkQabnTj2LmYwQhlX0jRW7dagYxLfvGc8gFXzs3eQIzMkoz6/I4SgQlHggxeC/Jk/BpT7Ydo/ce8nvGoa0PlKnb0g27ahEC2FMBK/D3/nZUy9Q6jcs7PtVsjP3S0dzUZ+viR/rrFxDUrLfs8IPDYwHquHI0HV1bvx+E2T9IdM+QEiKVZNWqRmV8Ml+ONlcPCHmgXoibwNgou52lpN2z1nPOxnNfyEmAuMVuQmEgAgFkRBd2WZaUmrXQK3cBVXYQNGCpFUsR2qZk46GJRstllPT82wIDAQAB";

    /**
     *  Beginning of Event Constants that are sent to Mixpanel.
     */
    public static final String MIXPANEL_ADD_REVIEW = "Add review";
    /**
     * Each event name is its literal text, so changing the text turns it into a different event.
     */
    public static final String MIXPANEL_INSTALL = "Install";
    public static final String MIXPANEL_LOGIN = "Login";
    public static final String MIXPANEL_OPEN_APPLICATION = "Open application";
    public static final String MIXPANEL_SHARE_COURSE = "Share course";
    public static final String MIXPANEL_SIGNUP = "Signup";
    public static final String MIXPANEL_TAKE_COURSE = "Take course";
    public static final String MIXPANEL_VIEW_CATEGORY = "View category page";
    public static final String MIXPANEL_VIEW_NEW_NOTEWORTHY = "View new and noteworthy page";
    public static final String MIXPANEL_VIEW_ON_SALE = "View on sale page";
    public static final String MIXPANEL_VIEW_FEATURED = "View featured page";
    public static final String MIXPANEL_VIEW_LECTURE_PAGE = "View lecture page";
    public static final String MIXPANEL_CLICK_MORE_COURSE_ITEM = "Click more course button";
    public static final String MIXPANEL_VIEW_SETTINGS_PAGE = "View settings page";
    public static final String MIXPANEL_VIEW_COURSE_CARD_FREE_LECTURE = "View course card free lecture view";
    public static final String MIXPANEL_VIEW_COURSE_CARD = "View course card";
    public static final String MIXPANEL_VIEW_COURSE_CARD_CURRICULUM = "View course card curriculum tab";
    public static final String MIXPANEL_VIEW_COURSE_CARD_REVIEW_TAB = "View course card review tab";
    public static final String MIXPANEL_VIEW_COURSE_CARD_WATCH_PROMO = "View course card watch promo";
    public static final String MIXPANEL_CLICK_TAKE_BUTTON = "Click take button";
    public static final String MIXPANEL_CLICK_CHECKOUT_BUTTON = "Click checkout button";
    public static final String MIXPANEL_VIEW_PURCHASE_REVIEW = "View purchase review screen";
    public static final String MIXPANEL_SUPPORT_CLICKED = "Support button clicked";
    public static final String MIXPANEL_CHECKOUT_NOT_SUCCESSFUL = "Checkout response not successful";
    public static final String MIXPANEL_VIEW_SEARCH = "View search page";
    public static final String MIXPANEL_VIEW_COURSE_DASHBOARD = "View course dashboard";
    public static final String MIXPANEL_CLICK_CONTINUE_LECTURE_BUTTON = "Click continue lecture button";
    public static final String MIXPANEL_LECTURE_COMPLETED = "Lecture completed";
    public static final String MIXPANEL_LECTURE_STARTED_TO_DOWNLOAD = "Lecture started to download";
    public static final String MIXPANEL_LECTURE_DOWNLOADED = "Lecture downloaded";
    public static final String MIXPANEL_LECTURE_MARKED_AS_COMPLETE = "Lecutre marked as complete";

    /**
     * End of Event Constants that are sent to Mixpanel.
     */


    public static final String UM_EVENT_APP_INSTALLED = "7000";
    /**
     * Backend event codes are digit strings kept as String, and each value is distinct; getMe
     * sends this one together with the user id.
     */
    public static final String UM_EVENT_USER_LOGIN = "7001";
    public static final String UM_EVENT_USER_SIGNUP = "7002";
    public static final String UM_EVENT_APP_LAUNCH= "7003";
    public static final String UM_EVENT_APP_RESUME = "7004";
    public static final String UM_EVENT_APP_REJECT_TO_RATE = "7005";
    public static final String UM_EVENT_DEVICE_TOKEN = "7006";
    public static final String UM_EVENT_COURSE_LANDING_VISIT = "7007";

    public static final String UDEMY_FAQ_PAGE_URL = "http://support.example/knowledgebase/topics/46207-students-android-app";

    /***
     * *** Activity/Notification Constants
     ***/

    public static final int NOTIFICATION_ID = 7021983;
    /**
     * Unlike the preference keys above, these string keys carry no prefix.
     */
    public static final String NOTIFICATION_MESSAGE = "notification_message";

    /***
    *** Notification Constants
    ***/
    public static final int DOWNLOAD_NOTIFICATION_ID = 134234;
    public static final int DOWNLOAD_NOTIFICATION_INTERVAL = 1;

    public static final int SPLASH_SCREEN_TIME_OUT = 1600;

    /**
     * Like the key above, these are short literal keys; both sides of a hand-off must use the same
     * constant for a value to be found.
     */
    public static final String NOTIFICATION_MINI_APP_MESSAGE = "mini_app_notification_message";
    public static final String NOTIFICATION_OPEN_DISCOVER_INDEX = "open_index";
    public static final String NOTIFICATION_REDIRECT_URL = "redirect_url";
    public static final String NOTIFICATION_REDIRECT_MAIN_APP = "redirect_main_app";

    public static final String NOTIFICATION_IMAGE_URL = "img_url";
    public static final String IS_NOTIFICATION = "is_notification";

    /**
     * The request and result codes all hold distinct values, so they can be told apart when
     * compared in one result handler.
     */
    public static final int LOGIN_OTHER_EVENTS = 1001;
    public static final int COURSE_LANDING_REQUEST_CODE = 1010;
    public static final int SETTINGS_LOGOUT_CODE = 9001;
    public static final int RESULT_LOGIN_COMPLETE = 1002;

    /**
     * Plain unprefixed key, unlike the namespaced preference keys at the top.
     */
    public static final String OPEN_COUNT = "open_count";

    /**
     * UdemyDaoOpenHelper saves the course ids it recovers during a schema upgrade under this key,
     * as a string set in the "UserInfo" preferences.
     */
    public static final String DB_UPGRADE_OFFLINE_READY_COURSE_IDS = "com.veltaren.android.sa.howToWriteAPressRele.offline_ready";

    /**
     * The key text, "enrolled_course_id", differs from the constant name, so a search for the
     * stored key must use the value.
     */
    public static final String COURSE_ID_TO_OPEN_DATA = "enrolled_course_id";

}
