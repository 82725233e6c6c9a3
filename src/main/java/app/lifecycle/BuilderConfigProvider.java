package app.lifecycle;

import b.n.c.c.a;

import com.brivivel.android.app.BaseBrivivelApplication;
import com.brivivel.conf3f4xqy.R;

import java.util.HashMap;

/**
 * Returns a fresh map on each call: isStudio is always false, and appId comes from the
 * builder_app_id string resource.
 */
public final class BuilderConfigProvider implements a {

    public final BaseBrivivelApplication application;

    public BuilderConfigProvider(BaseBrivivelApplication application) {
        this.application = application;
    }

    @Override
    public final Object a() {
        HashMap<String, Object> config = new HashMap<>();
        config.put("isStudio", Boolean.FALSE);
        config.put("appId", application.getString(R.string.builder_app_id));
        return config;
    }
}
