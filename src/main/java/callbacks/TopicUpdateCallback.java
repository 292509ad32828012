package callbacks;

/** Outcome of a topic-subscription update: the server's answer, or what went wrong. */
public interface TopicUpdateCallback {
    void onFail(String message, Exception e);

    void onSuccess(String response);
}
