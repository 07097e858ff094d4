package flipboard.toolbox.subscribers;

import flipboard.toolbox.rx.SimpleSubscriber;

/**
 * A Subscriber that ignores what it hears (errors are logged); subclasses override what they need.
 */
public class NoOpSubscriber<T> extends SimpleSubscriber<T> {
}
