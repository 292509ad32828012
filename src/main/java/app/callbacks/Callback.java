package app.callbacks;

/**
 * Base of the app's result callbacks. It has no members of its own: a screen keeps a default
 * instance that handles nothing (QuestionsListPage's defaultCallback).
 */
public abstract class Callback<T> {
}
