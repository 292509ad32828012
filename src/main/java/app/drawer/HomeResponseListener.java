/*
 * Handles the home-page network reply. It hides the progress views, re-decodes the text and
 * returns early when it equals the cached copy. Otherwise it logs how long the request took,
 * stores a JSON array reply as the new cache and turns each element into a home model for the main
 * screen to render. A reply that is not an array is only logged.
 */
package app.drawer;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.helpers.AppSharedPrefs;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.telsaza.telsaza.activities.MainActivity;
import com.telsaza.telsaza.models.EnglishHomeModel;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Renders the home list from the network, skipping the render when the result matches the cache.
 */
public final class HomeResponseListener implements Response.Listener {

  private final MainActivity activity;

  private final String cachedJson;

  /**
   * Wall-clock time in milliseconds taken when the request started; used only for the elapsed-time
   * log.
   */
  private final long startTime;

  public HomeResponseListener(MainActivity activity, String cachedJson, long startTime) {
    this.activity = activity;
    this.cachedJson = cachedJson;
    this.startTime = startTime;
  }

  @Override
  public final void onResponse(Object rawResponse) {
    String response = (String) rawResponse;
    // Progress views are hidden before the cache check, so they disappear even when rendering is
    // skipped.
    activity.progressBar.setVisibility(View.GONE);
    activity.progressBarFrame.setVisibility(View.GONE);

    try {

      // Both branches do the same byte round trip; the older API level lacks StandardCharsets and
      // needs charset names instead.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        response = new String(response.getBytes(StandardCharsets.ISO_8859_1),
            StandardCharsets.UTF_8);
      } else {
        response = new String(response.getBytes("ISO-8859-1"), "UTF-8");
      }

      // Skip rendering when the response is the same as the cached one
      if (!TextUtils.isEmpty(response) && !TextUtils.isEmpty(cachedJson)
          && response.equals(cachedJson)) {
        return;
      }

    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    long endTime = System.currentTimeMillis();
    String tag = activity.TAG;
    StringBuilder message = new StringBuilder("Elapsed time: ");
    double elapsed = endTime - startTime;
    // Milliseconds become seconds; 1500 ms is logged as "Elapsed time: 1.5 s".
    String seconds = Double.toString(elapsed * 1.0 / 1000.0);
    Log.d(tag, message.append(seconds).append(" s").toString());
    Object parsedResponse = null;

    try {
      parsedResponse = new JSONTokener(response).nextValue();
    } catch (JSONException e) {
      e.printStackTrace();
    }

    if (parsedResponse instanceof JSONArray) {
      // Only a reply that parses as an array is stored, so the cache always holds array text for
      // later comparison.
      SharedPreferences.Editor editor = AppSharedPrefs.getInstance(activity).preferences.edit();
      editor.putString("englishtan_init_json", response);
      editor.apply();
      ArrayList<EnglishHomeModel> homeList = new ArrayList<>();
      JSONArray array = null;

      try {
        // If an element fails to parse, the loop stops and the items read before it are still
        // rendered.
        array = new JSONArray(parsedResponse.toString());

        for (int j = 0; j < array.length(); ++j) {
          Gson gson = new Gson();
          EnglishHomeModel model = gson.fromJson(array.getJSONObject(j).toString(),
              EnglishHomeModel.class);
          homeList.add(model);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }

      activity.renderEnglishHome(homeList);

    } else {
      Log.d(activity.TAG, "Response is not a valid JSON: " + response);
    }
  }
}
