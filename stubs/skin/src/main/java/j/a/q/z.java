// Stand-in for Android-skin-support's SkinCompatSupportable (obfuscated j.a.q.z): a view that
// repaints itself from the current skin.
package j.a.q;

public interface z {

    /**
     * Applies the current skin to this view.
     */
    void g();
}
