package app.helpers;

import android.content.Context;
import android.net.Uri;

/**
 * The site server's URLs. Every one derives from ROOT_URL, read once from the system property
 * "server.url" (the stand-in's address in tests and the start command).
 */
public final class AppConstants {
    public static final String TAG = "Telsaza";
    public static final String LOG_TAG = TAG;

    public static final String ROOT_URL = System.getProperty("server.url", "https://www.learning.example/");
    private static final String API = ROOT_URL + "api/v1/";

    /** The home categories; the user's query follows directly. */
    public static final String BASE_URL = API + "home/?";
    /** A category's sections: CATEGORY_URL + id + "/?" + query. */
    public static final String CATEGORY_URL = API + "category/";
    /** A category's posts: CATEGORY_POSTS_URL + id + "/?" + query. */
    public static final String CATEGORY_POSTS_URL = API + "category-posts/";
    /** One post: POST_URL + id + "/?" + query. */
    public static final String POST_URL = API + "post/";
    public static final String LOGIN_URL = API + "login/";
    /** The course registration form. */
    public static final String API_URL = API + "register/course/";
    /** The maths classes registration form. */
    public static final String REGISTER_URL = API + "register/maths/";
    /** Questions: the list (+ query), one question (+ id + "/"), edit (PUT + id + "/"). */
    public static final String QUESTIONS_URL = API + "question/";
    public static final String EDIT_QUESTION_URL = QUESTIONS_URL;
    public static final String QUESTION_DELETE_URL = QUESTIONS_URL + "delete/";
    /** Answers: post here, edit with PUT + id + "/". */
    public static final String ANSWER_URL = API + "answer/";
    public static final String EDIT_ANSWER_URL = ANSWER_URL;
    public static final String DELETE_SOLUTION_URL = ANSWER_URL + "delete/";
    /** Comments: post here, edit with PUT + id + "/", list with "?" + query + "&answer_id=". */
    public static final String POST_COMMENT_URL = API + "comment/";
    public static final String DELETE_COMMENT_URL = POST_COMMENT_URL + "delete/";
    public static final String SUBSCRIPTION_URL = API + "subscription/?";
    public static final String TOPICS_URL = API + "topics/";
    public static final String NOTIFICATIONS_URL = API + "notifications/?";
    public static final String ERROR_REPORT_URL = API + "error-report/";

    private AppConstants() {
    }

    public static String getAskQuestionUrl() {
        return QUESTIONS_URL;
    }

    /** What the server needs to know the user: "user_id=..&token=..", without a leading "?". */
    public static String buildQuery(Context context) {
        AppSharedPrefs prefs = AppSharedPrefs.getInstance(context);
        String token = prefs.getToken();
        return "user_id=" + prefs.getUserId() + "&token=" + Uri.encode(token == null ? "" : token);
    }

    public static String getQueryParams(Context context) {
        return buildQuery(context);
    }
}
