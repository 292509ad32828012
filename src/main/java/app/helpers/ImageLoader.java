package app.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import network.RequestQueueProvider;

/**
 * Fetches a picture into an ImageView through the app's request queue. Until the picture arrives,
 * and when it fails, the view keeps what it showed (its placeholder).
 */
public class ImageLoader {

  public void load(Context context, String url, final ImageView imageView) {
    if (TextUtils.isEmpty(url)) {
      return;
    }
    ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
      @Override
      public void onResponse(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
      }
    }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888,
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            Log.d("ImageLoader", "Image not loaded: " + error);
          }
        });
    RequestQueueProvider.getInstance(context).add(request);
  }

  public void loadImage(Context context, String url, ImageView imageView) {
    load(context, url, imageView);
  }
}
