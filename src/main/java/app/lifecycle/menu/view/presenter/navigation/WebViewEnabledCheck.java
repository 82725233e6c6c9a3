package app.lifecycle.menu.view.presenter.navigation;

import com.brivivel.android.app.model.features.guide.WebViewFeature;

import rx.functions.Func0;

/**
 * Whether the web-view feature opens its URL in the browser.
 */
public final class WebViewEnabledCheck implements Func0<Boolean> {
    public final WebViewFeature feature;

    public WebViewEnabledCheck(WebViewFeature feature) {
        this.feature = feature;
    }

    @Override
    public final Boolean call() {
        return feature.webview().enabled();
    }
}
