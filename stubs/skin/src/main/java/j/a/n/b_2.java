// Stand-in for Android-skin-support's SkinObserver (obfuscated j.a.n.b_2): the skin callback the
// activities implement.
package j.a.n;

public interface b_2 {

    /**
     * Called after the skin changed.
     */
    void j(a_2 observable, Object arg);
}
