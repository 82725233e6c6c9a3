// Stand-in for a renamed library class that no served package has, written from StringHelper's calls alone.
package media.capture.core.config;

public final class ConfigBundle {
}
