package rating;

/** Told when the user has agreed to rate the app. */
public interface AppRaterListener {
    void onRatingDone();
}
