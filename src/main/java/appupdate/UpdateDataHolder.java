package appupdate;

import android.content.Context;

/** What the update manager is made from: the app's context and the update type (AppUpdateType, 0 = flexible). */
public final class UpdateDataHolder {
    public final Context context;
    public final int updateType;

    public UpdateDataHolder(Context context, int updateType) {
        this.context = context;
        this.updateType = updateType;
    }
}
