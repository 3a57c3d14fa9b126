package com.dorletix.android.dorletixBase.constants;

/**
 * Shared key names and codes. Changing a key string means values saved or passed under the old
 * name are no longer found.
 */
public class Constants {



    // KEY
    public static final String BEAN = "bean";

    public static final String Q_MESSAGE_LIST = "qMessageList";


    public static final String QUICK_MESSAGE_CONTENT = "quickMessageContent";
    public static final String LAST_GET_QUICK_MESSAGE_TIME = "lastGetQuickMessageTime";
    public static final String LAST_GET_MERCHANDISE_TIME = "lastGetMerchandiseTime";

    public static final String PASSPORT_DATA_OK = "passportDataOk";




    public static final String MRZ_TRAINED_DATA = "mrz.traineddata";


    public static final int PAGE_SIZE = 20;


    /**
     * Three distinct request codes (1001, 1002, 1003); any new code should not reuse one of these.
     */
    public static final int REQUEST_CODE_1 = 1001;
    public static final int REQUEST_CODE_2 = 1002;
    public static final int REQUEST_CODE_3 = 1003;
}
