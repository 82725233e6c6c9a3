/*
 * Rollbar Provider that builds a new map each time provide() is called. isStudio is always false,
 * and appId is read from the held application's builder_app_id string resource.
 */
package app.lifecycle;

import com.brivivel.android.app.BaseBrivivelApplication;
import com.brivivel.conf3f4xqy.R;
import com.rollbar.notifier.provider.Provider;

import java.util.HashMap;
import java.util.Map;

public final class BuilderConfigProvider implements Provider<Map<String, Object>> {

    public final BaseBrivivelApplication application;

    public BuilderConfigProvider(BaseBrivivelApplication application) {
        this.application = application;
    }

    @Override
    public final Map<String, Object> provide() {
        // Each call returns a new HashMap, so changing one result does not affect later calls.
        HashMap<String, Object> config = new HashMap<>();
        config.put("isStudio", Boolean.FALSE);
        config.put("appId", application.getString(R.string.builder_app_id));
        return config;
    }
}
