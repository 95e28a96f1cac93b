/*
 * Callback that reports an item of type T with its list position, once when it is loaded and again
 * when it changes.
 */
package chat.callback;

public interface IndexedCallback<T> {
    void onItemChanged(int position, T item);

    void onItemLoaded(int position, T item);
}
