/*
 * Logs a failed home request under the main screen's tag and changes nothing on screen.
 */
package app.drawer;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telsaza.telsaza.activities.MainActivity;

public final class MainErrorListener implements Response.ErrorListener {

  private final MainActivity activity;

  public MainErrorListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onErrorResponse(VolleyError error) {
    Log.e(activity.TAG, error.toString());
  }
}
