/*
 * Passes the first argument to the layout manager's applyLocalView and ignores the second. Its
 * constant id gives all instances one identity.
 */
package app.connection;

public class LocalViewUpdater implements IdentifiedAction2<Object, Object> {

    public final LayoutManagerImpl layoutManager;

    public LocalViewUpdater(LayoutManagerImpl layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void invoke(Object view, Object argument) {
        layoutManager.applyLocalView(view);
    }

    @Override
    public String getId() {
        return "fm.liveswitch.LayoutManager<T>.setLocalViewUI";
    }
}
