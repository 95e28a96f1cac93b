package base.core.listener;

/**
 * Marker for a listener a host hands to CoreFragment.setListener.
 */
public interface FragmentListener {
}
