package app.lifecycle.menu.view.presenter.navigation;

import com.brivivel.android.app.model.config.AppStageConfig;

import rx.functions.Func1;

/**
 * Passes a config that holds the app's data, not the server's "not-modified" answer.
 */
public final class AppConfigFilter implements Func1<AppStageConfig, Boolean> {
    public static final AppConfigFilter INSTANCE = new AppConfigFilter();

    @Override
    public final Boolean call(AppStageConfig config) {
        return !"not-modified".equals(config.status());
    }
}
