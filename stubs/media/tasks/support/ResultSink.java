// Stand-in for a renamed library class that no served package has, written from StringHelper's calls alone.
package media.tasks.support;

public interface ResultSink {
    void deliver(Object result);
}
