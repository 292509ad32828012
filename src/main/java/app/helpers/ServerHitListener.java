/*
 * A Retrofit callback for a profile request that turns every outcome into one call of the
 * ProfileResultCallback with a success flag and the profile.
 */
package app.helpers;

import com.telsaza.telsaza.models.UserProfile;
import com.telsaza.telsaza.utils.ServerHit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Hands a Retrofit profile answer to a ServerHit.ProfileResultCallback (null profile on failure). */
public class ServerHitListener implements Callback<UserProfile> {
    private final ServerHit.ProfileResultCallback callback;

    public ServerHitListener(ServerHit.ProfileResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
        // A 2xx answer with an empty body also counts as a failure, because the flag only says
        // whether a profile came back.
        UserProfile profile = response.isSuccessful() ? response.body() : null;
        callback.onResult(profile != null, profile);
    }

    @Override
    public void onFailure(Call<UserProfile> call, Throwable t) {
        callback.onResult(false, null);
    }
}
