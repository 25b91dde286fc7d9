/*
 * Holds the string keys that screens use to put and read values in Intent extras and route
 * bundles, so that sender and receiver share one spelling. CommonInterceptor reads and rewrites
 * the book id under BOOK_ID.
 */
package com.tallatix.android.component.router.constants;

/**
 * <p>
 * Description: Intent之间的传值使用的key统一存放在此处
 * </p>
 */

public class ParamKeys {
    /*******************************************************************************************
     * *****************************     THIS PART FOR UNIVERSAL USE     *****************************
     ***********************************************************************************************/

    public final static String MEDIA_TYPE = "mediaType";

    public final static String TITLE = "title";

    public final static String CONTENT = "content";

    public final static String URL = "url";

    public final static String INDEX = "index";

    public final static String FROM = "from";

    public final static String TYPE = "type";

    public final static String TYPE_ID = "typeId";

    public final static String MODEL = "model";

    public final static String OPTIONS = "options";

    public final static String PARAM = "param";

    /**
     * CommonInterceptor reads the book id from the reader route's extras under this key to look up
     * shelf history and update info, then puts it back under the same key.
     */
    public final static String BOOK_ID = "bookId";


    /*******************************************************************************************
     * *****************************     THIS PART FOR HELPFUL USE     *****************************
     ***********************************************************************************************/
    public final static String NEXT_AMOUNT = "nextAmount";

    public final static String BEHAVIOR_NAME = "behaviorName";

    public final static String BEHAVIOR_TYPE = "behaviorType";

    /**
     * This is the same string as TITLE, so a bundle holding both keeps only the value put last.
     */
    public final static String DIALOG_TITLE = "title";

    /**
     * This is the same string as CONTENT, so a bundle holding both keeps only the value put last.
     */
    public final static String DIALOG_CONTENT = "content";

    public final static String CONFIRM_TEXT = "confirmText";

    public final static String COMMENT_ID = "commentId";

    public final static String PARENT_ID = "parentId";

    public final static String COMMENT_TYPE = "commentType";

    public final static String USER_NAME = "userName";

    public final static String SUCCESS_URL = "successUrl";

    public final static String FAILURE_URL = "failureUrl";

    public final static String THUMB = "thumb";

    public final static String ID = "id";

    public final static String MONEY = "money";

    public final static String PARAM1 = "param1";

    public final static String PARAM2 = "param2";

}
