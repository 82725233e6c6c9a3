// Stand-in for a renamed library class that no served package has, written from StringHelper's calls alone.
package sec.crypto.core.codec;

public interface SizeCalculator {
    int compute(int value, int key);
}
