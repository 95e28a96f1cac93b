/*
 * Keeps Listener instances in an ArrayList in the order added, accepting duplicates; a Listener's
 * single method takes a URL, a local path and a count.
 */
package app.dialog;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {
    private List<Listener> listeners = new ArrayList<>();

    public ListenerRegistry() {

    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public interface Listener {
        void onDownloaded(String url, String path, int count);
    }

}
