package helpers;

import android.content.Context;

import app.helpers.AppConstants;

/** AppConstants' question, answer and comment URLs under the names their callers use. */
public final class ConstURL {
    public static final String logTag = AppConstants.LOG_TAG;
    public static final String postAnswerUrl = AppConstants.ANSWER_URL;
    /** The question list; the user's query and "&limit=" follow directly. */
    public static final String QUESTIONS_URL = AppConstants.QUESTIONS_URL + "?";
    /** The user's query and "&answer_id=" + id follow directly. */
    public static final String commentsUrl = AppConstants.POST_COMMENT_URL + "?";

    private ConstURL() {
    }

    public static String getQuestionUrl() {
        return AppConstants.QUESTIONS_URL;
    }

    public static String getUrlParams(Context context) {
        return AppConstants.buildQuery(context);
    }

    public static String getCategoryUpdatedNewUrl() {
        return AppConstants.CATEGORY_POSTS_URL;
    }
}
