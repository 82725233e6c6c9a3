// Stand-in for a renamed library class that no served package has, written from StringHelper's calls alone.
package media.capture.core;

public final class StatusEvents {
    public static class Message extends Exception {
        public Message(String message) {
            super(message);
        }
    }
}
