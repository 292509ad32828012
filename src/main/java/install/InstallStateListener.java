package install;

import com.google.android.play.core.install.InstallStateUpdatedListener;

/** Told of each step of an update's download and install. */
public interface InstallStateListener extends InstallStateUpdatedListener {
}
