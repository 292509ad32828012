package helpers;

import com.telsaza.telsaza.models.UserProfile;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A Retrofit callback that only tells whether the profile call succeeded. */
public interface ResponseListener extends Callback<UserProfile> {
    void onResult(boolean success);

    @Override
    default void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
        onResult(response.isSuccessful());
    }

    @Override
    default void onFailure(Call<UserProfile> call, Throwable t) {
        onResult(false);
    }
}
