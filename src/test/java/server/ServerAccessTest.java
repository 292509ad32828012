/*
 * Exercises the app's Volley request classes and their listener adapters against TestServer,
 * signed in as the seed user before each test. Requests go through ServerHit's queue, and a Got
 * recorder keeps what the adapters reported. send blocks until the recorder's success flag is set,
 * while get parses a plain GET body with Gson. The tests cover posting and listing comments,
 * sign-in with a wrong and a right password, deleting another user's answer versus one's own, and
 * limit/offset paging of questions through meta.next.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.helpers.AppConstants;
import app.helpers.ErrorCallback;
import app.helpers.ErrorResponseListener;
import app.helpers.PostCommentErrorListener;
import app.helpers.PostCommentSuccessListener;
import app.helpers.SuccessCallback;
import app.helpers.SuccessResponseListener;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.telsaza.telsaza.models.CommentModel;
import com.telsaza.telsaza.models.QuestionAnswerModel;
import com.telsaza.telsaza.models.QuestionModel;
import com.telsaza.telsaza.utils.DeleteSolutionRequest;
import com.telsaza.telsaza.utils.PostCommentRequest;
import com.telsaza.telsaza.utils.QuestionPostRequest;
import com.telsaza.telsaza.utils.ServerHit;
import com.telsaza.telsaza.utils.ServerRequest;

import helpers.AskErrorListener;
import helpers.ConstURL;
import helpers.AskResponseListener;
import helpers.CommentsErrorListener;
import helpers.CommentsResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import requests.JsonFetchRequest;
import testsupport.TestServer;

/** The request classes and their listener wrappers against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerAccessTest {
    /**
     * The Robolectric application, passed to every request and to ServerHit's queue.
     */
    private Context context;

    @Before
    public void setUp() {
        // A fresh reset in every test keeps posts and deletes in one test from changing the counts
        // another test asserts.
        TestServer.reset();
        context = RuntimeEnvironment.getApplication();
        TestServer.signIn(context);
    }

    /** What a ServerHit listener was told. */
    static class Got<T> implements ServerHit.DataListener<T>, ServerHit.ResultListener, ServerHit.ResponseListener {
        /**
         * Boxed so that null can mean no callback yet, which is what send polls on. Because every
         * callback type sets it, one recorder serves all the adapters.
         */
        Boolean success;
        T data;
        String body;

        public void onResult(boolean success, T data) {
            this.success = success;
            this.data = data;
        }

        public void onResult(boolean success) {
            this.success = success;
        }

        public void onResponse(boolean success, String body) {
            this.success = success;
            this.body = body;
        }
    }

    /**
     * Returns the same recorder so the caller can read its fields inline, as the delete loop does
     * with success.
     */
    private <T> Got<T> send(Got<T> got, Request<?> request) {
        ServerHit.addToRequestQueue(request, context);
        TestServer.await(() -> got.success != null);
        return got;
    }

    /**
     * The response handler appends to a list because a lambda cannot assign a local variable. The
     * error handler does nothing, so a failed GET only shows up as a list that stays empty.
     */
    private <T> T get(String url, Class<T> type) {
        List<T> result = new ArrayList<>();
        ServerHit.addToRequestQueue(new requests.TextRequest(Request.Method.GET, url,
                response -> result.add(new Gson().fromJson(response.toString(), type)), error -> { }), context);
        TestServer.await(() -> !result.isEmpty());
        return result.get(0);
    }

    @Test
    public void commentWrappersDeliverTheModelOrAFailure() throws Exception {
        JSONObject comment = new JSONObject().put("content", "Nice answer").put("type_id", "1");
        Got<CommentModel> posted = new Got<>();
        // The URL and body are passed twice to fit the constructor. The recorder is both the
        // request's own listener and the target of the wrapped success and error listeners.
        send(posted, new PostCommentRequest(context, AppConstants.POST_COMMENT_URL, comment, posted, 1,
                AppConstants.POST_COMMENT_URL, comment, new PostCommentSuccessListener<>(posted), new PostCommentErrorListener(posted)));
        assertTrue(posted.success);
        assertEquals("Nice answer", posted.data.getContent());

        Got<CommentModel[]> listed = new Got<>();
        // Listing answer 1's comments returns them oldest first, so the comment just posted is the
        // third of three.
        String url = helpers.ConstURL.commentsUrl + helpers.ConstURL.getUrlParams(context) + "&answer_id=1";
        send(listed, new JsonFetchRequest(Request.Method.GET, url, new CommentsResponseListener<>(listed), new CommentsErrorListener(listed)));
        assertEquals(3, listed.data.length);
        assertEquals("Nice answer", listed.data[2].getContent());

        // A type_id of 999 matches no answer, so the server refuses the post. The error adapter
        // then reports success false and leaves data null.
        JSONObject onNoAnswer = new JSONObject().put("content", "Lost").put("type_id", "999");
        Got<CommentModel> failed = new Got<>();
        send(failed, new PostCommentRequest(context, AppConstants.POST_COMMENT_URL, onNoAnswer, failed, 1,
                AppConstants.POST_COMMENT_URL, onNoAnswer, new PostCommentSuccessListener<>(failed), new PostCommentErrorListener(failed)));
        assertFalse(failed.success);
        assertNull(failed.data);
    }

    @Test
    public void signInAndDeleteWrappersTellSuccessFromFailure() throws Exception {
        // The refusal arrives as an error, yet its body still reaches the recorder, so the
        // server's message can be checked.
        JSONObject wrong = new JSONObject().put("email", TestServer.ASHA).put("password", "nope");
        Got<String> refused = new Got<>();
        send(refused, new ServerRequest(context, AppConstants.LOGIN_URL, wrong, refused, 1, AppConstants.LOGIN_URL, wrong,
                new SuccessCallback<>(refused), new ErrorCallback(refused)));
        assertFalse(refused.success);
        assertTrue(refused.body, refused.body.contains("Wrong email or password"));

        JSONObject right = new JSONObject().put("email", TestServer.ASHA).put("password", TestServer.ASHA_PASSWORD);
        Got<String> signedIn = new Got<>();
        send(signedIn, new ServerRequest(context, AppConstants.LOGIN_URL, right, signedIn, 1, AppConstants.LOGIN_URL, right,
                new SuccessCallback<>(signedIn), new ErrorCallback(signedIn)));
        assertTrue(signedIn.success);
        // The seed user signs in as user 1.
        assertEquals(1, new JSONObject(signedIn.body).getInt("user_id"));

        // Answer 2 is Ben's: Asha may not delete it. Answer 1 is hers.
        List<Boolean> results = new ArrayList<>();
        // Each delete keeps only its success flag, so the expected [false, true] follows the order
        // of this array.
        for (int answer : new int[]{2, 1}) {
            String url = AppConstants.DELETE_SOLUTION_URL + answer + "/";
            Got<Object> deleted = new Got<>();
            results.add(send(deleted, new DeleteSolutionRequest(context, url, deleted, 1, url, "{}",
                    new SuccessResponseListener<>(deleted), new ErrorResponseListener(deleted))).success);
        }
        assertEquals(List.of(false, true), results);
        // Reading question 1 back checks the server's state after both deletes, not just what the
        // callbacks reported.
        String question = AppConstants.QUESTIONS_URL + "1/?" + AppConstants.buildQuery(context);
        assertEquals(1, get(question, QuestionAnswerModel.class).getAnswers().size());
    }

    @Test
    public void questionsArePagedByLimitAndOffsetWithTheNextPath() throws Exception {
        // Asking under topic 44 raises that topic from 12 questions to 13. The new question comes
        // first because lists are newest first.
        JSONObject ask = new JSONObject().put("content", "<p>New question</p>")
                .put("topics", new JSONArray("[\"/api/v1/topic/44/\"]"));
        Got<QuestionAnswerModel> asked = new Got<>();
        send(asked, new QuestionPostRequest(context, AppConstants.getAskQuestionUrl(), ask, asked, 1,
                AppConstants.getAskQuestionUrl(), ask, new AskResponseListener<>(asked), new AskErrorListener(asked)));

        // limit 10 with no offset gives the first ten of the thirteen.
        QuestionModel first = get(ConstURL.QUESTIONS_URL + ConstURL.getUrlParams(context) + "&limit=10" + "&topic=44", QuestionModel.class);
        assertEquals(13, first.getMeta().getTotalCount());
        assertEquals(10, first.getObjects().size());
        assertEquals(asked.data.getId(), first.getObjects().get(0).getId());

        // meta.next is a path relative to ROOT_URL, and the topic filter is appended to it. That
        // page returns the remaining 13 − 10 = 3 questions, oldest (id 1) last, and next is null
        // because nothing follows.
        QuestionModel last = get(AppConstants.ROOT_URL + first.getMeta().getNext() + "&topic=44", QuestionModel.class);
        assertEquals(3, last.getObjects().size());
        assertEquals(1, last.getObjects().get(2).getId());
        assertNull(last.getMeta().getNext());
    }
}
