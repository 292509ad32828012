/*
 * Asks the user to confirm deleting a question and, on Yes, sends a POST to the question's delete
 * URL while a loading dialog is shown. The result listener dismisses that dialog. It then either
 * reports success and closes the page, or shows a generic error toast. The page and activity are
 * reached through the loader that created this listener.
 */
package app.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.telsaza.grammar.R;
import com.telsaza.telsaza.models.QuestionAnswerModel;
import com.telsaza.telsaza.utils.ServerHit;
import com.telsaza.telsaza.utils.ServerRequest;

import org.json.JSONObject;

import app.helpers.AppConstants;
import app.helpers.ErrorResponseListener;
import app.helpers.SuccessResponseListener;
import app.dialogs.LoadingDialog;
import logging.Logger;

public class DeleteQuestionClickListener implements View.OnClickListener {
  public final QuestionLoadListener loader;
  public final QuestionAnswerModel question;

  public DeleteQuestionClickListener(QuestionLoadListener questionLoadListener, QuestionAnswerModel questionAnswerModel) {
    this.loader = questionLoadListener;
    this.question = questionAnswerModel;
  }

  @Override
  public void onClick(View v) {
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(loader.page.activity);
    alertDialogBuilder.setMessage(R.string.delete_promt);
    // Non-cancelable, so back or an outside touch does not close the prompt; only Yes or No does.
    alertDialogBuilder.setCancelable(false);
    alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        LoadingDialog loadingDialog = new LoadingDialog(23);
        // Shown before the request is queued and dismissed only in onResult, so it covers the
        // whole network round trip.
        loadingDialog.show(loader.page, null, null);

        // delete the question on the server and close the page on success
        ServerHit.Companion serverHit = ServerHit.Companion;
        serverHit.reset();
        Activity activity = loader.page.activity;
        int questionId = question.getId();
        // Dismisses the loading dialog on every outcome; on success it also finishes the page,
        // since the question it shows is gone, otherwise the page stays open.
        ServerHit.ResultListener listener = new ServerHit.ResultListener() {
          @Override
          public void onResult(boolean isSuccess) {
            loadingDialog.dismiss();
            if (isSuccess) {
              Toast.makeText(loader.page.getApplicationContext(), loader.page.getString(R.string.question_deleted),
                  Toast.LENGTH_LONG).show();
              loader.page.finish();
            } else {
              Toast.makeText(loader.page.getApplicationContext(), loader.page.getString(R.string.something_went_wrong),
                  Toast.LENGTH_SHORT).show();
            }
          }
        };
        // Logs only the base URL, without the question ID appended below.
        Logger.log(new StringBuilder("URL HIT: "), AppConstants.QUESTION_DELETE_URL, AppConstants.LOG_TAG);
        // For question ID 42 the URL is QUESTION_DELETE_URL followed by 42/, and the body is the
        // empty JSON object {}.
        String url = AppConstants.QUESTION_DELETE_URL + questionId + "/";
        // The same listener goes to the request and to both the success and error wrappers, so
        // either response can reach onResult.
        serverHit.addToRequestQueue(new ServerRequest(activity, url, listener, Request.Method.POST, url, new JSONObject().toString(),
            new SuccessResponseListener<>(listener), new ErrorResponseListener(listener)), activity);
      }
    });

    // pressing No button will just dismiss dialog
    alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Action for No button press
        dialog.cancel();
      }
    });
    alertDialogBuilder.create().show();
  }
}
