// Stand-in for a renamed library class that no served package has, written from StringHelper's calls alone.
package media.capture.core.config;

public final class ConfigEntry {
    public final Config.Kind kind;
    public final Config.Option option;

    public ConfigEntry(Config.Kind kind, Config.Option option) {
        this.kind = kind;
        this.option = option;
    }
}
