package navigation;

import com.telsaza.telsaza.models.RemConfigModel;

/** Loads the remote config: the values in RemConfigModel, at their defaults until set. */
public final class ConfigLoader {
    public static final RemConfigModel instance = RemConfigModel.INSTANCE;

    private ConfigLoader() {
    }
}
