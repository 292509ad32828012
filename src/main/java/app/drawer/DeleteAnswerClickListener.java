/*
 * Asks for confirmation before deleting an answer, then sends the delete and reports the outcome.
 * The dialog cannot be dismissed by back or outside taps, so one of its two buttons ends it. Yes
 * shows a loading dialog, resets the shared ServerHit client and queues a POST to the solution's
 * delete URL. The inline result listener dismisses the loading dialog, then either toasts and
 * reloads the page on success or toasts a generic error on failure. No only cancels the dialog.
 */
package app.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import app.dialogs.LoadingDialog;
import app.helpers.AppConstants;
import app.helpers.ErrorResponseListener;
import app.helpers.SuccessResponseListener;
import logging.Logger;

import com.android.volley.Request;
import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.QuestionPage;
import com.telsaza.telsaza.models.ObjectModel;
import com.telsaza.telsaza.utils.DeleteSolutionRequest;
import com.telsaza.telsaza.utils.ServerHit;

import org.json.JSONObject;

public class DeleteAnswerClickListener implements View.OnClickListener {
    public final QuestionPage page;
    public final ObjectModel model;

    public DeleteAnswerClickListener(QuestionPage page, ObjectModel model) {
        this.page = page;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(page.activity);
        builder.setMessage(R.string.delete_promt);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        final LoadingDialog loadingDialog = new LoadingDialog(23);
                        // The loading dialog is shown on the page itself here, while the comment
                        // flows pass page.activity.
                        loadingDialog.show(page, null, null);
                        ServerHit.Client client = ServerHit.client;
                        client.reset();
                        Activity activity = page.activity;
                        int solutionId = model.getId();
                        // This one listener is handed to both the success and the error response
                        // listeners below, and it dismisses the loading dialog before either
                        // branch.
                        ServerHit.ResultListener callback = new ServerHit.ResultListener() {
                            @Override
                            public void onResult(boolean b) {
                                loadingDialog.dismiss();
                                if (b) {
                                    Toast.makeText(page.getApplicationContext(), page.getString(R.string.answer_deleted), Toast.LENGTH_LONG).show();
                                    page.reloadPage();
                                } else
                                    Toast.makeText(page.getApplicationContext(), page.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        };
                        Logger.log(new StringBuilder("URL HIT: "), AppConstants.DELETE_SOLUTION_URL, AppConstants.TAG);
                        // For a solution with id 7 the URL is the base URL plus "7/"; the body is
                        // the empty JSON object "{}".
                        String url = AppConstants.DELETE_SOLUTION_URL + solutionId + "/";
                        client.addRequest(new DeleteSolutionRequest(activity, url, callback, Request.Method.POST, url, new JSONObject().toString(),
                                new SuccessResponseListener<>(callback), new ErrorResponseListener(callback)), activity);
                    }
                });

        builder.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }
}
