// Stand-in for Android-skin-support's SkinObservable (obfuscated j.a.n.a_2): keeps the skin
// observers and tells each of them when the skin changes.
package j.a.n;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    private final List<b_2> observers = new ArrayList<>();

    /**
     * Adds an observer once; adding it again does nothing.
     */
    public synchronized void a(b_2 observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * Removes an observer.
     */
    public synchronized void c(b_2 observer) {
        observers.remove(observer);
    }

    /**
     * Calls j(this, arg) on every observer, on a copy so an observer may remove itself meanwhile.
     */
    public void notifyObservers(Object arg) {
        List<b_2> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (b_2 observer : copy) {
            beforeNotify(observer);
            observer.j(this, arg);
        }
    }

    /**
     * Runs before an observer is told of a change.
     */
    protected void beforeNotify(b_2 observer) {
    }
}
