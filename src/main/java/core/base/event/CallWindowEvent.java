package core.base.event;

/**
 * Posted on LiveEventBus "call_min_window": state "show" shows the minimised-call window, any
 * other value hides it.
 */
public class CallWindowEvent {
    public String state;
}
