package drawer;

import android.content.DialogInterface;
import android.content.Intent;

import com.telsaza.telsaza.activities.CategoryActivity;
import com.telsaza.telsaza.activities.PaymentLandingActivity;
import com.telsaza.telsaza.utils.ServerHit;

/**
 * Two roles, chosen by the constructor: with a CategoryActivity it takes the subscription check's
 * answer and offers the paid membership to a user who has none; INSTANCE is a dialog's "No" button,
 * which only dismisses the dialog.
 */
public final class NegativeClickListener
    implements ServerHit.ResultListener, DialogInterface.OnClickListener {

  public static final NegativeClickListener INSTANCE = new NegativeClickListener(null);

  private final CategoryActivity activity;

  public NegativeClickListener(CategoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(boolean paid) {
    if (!paid) {
      activity.startActivity(new Intent(activity, PaymentLandingActivity.class));
    }
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
