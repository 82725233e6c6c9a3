// Stand-in for a renamed library class that no served package has, written from StringHelper's calls alone.
package sec.format.text.items;

public class TextItem {
}
