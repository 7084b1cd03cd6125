// Stand-in for Android-skin-support's SkinCompatHelper (obfuscated j.a.q.j_2).
package j.a.q;

public final class j_2 {

    private j_2() {
    }

    /**
     * Returns the id when it is one of the app's own resources (package 0x7f), which a skin may
     * hold under the same name; framework ids and 0 give 0.
     */
    public static int b(int resId) {
        return (resId >>> 24) == 0x7f ? resId : 0;
    }
}
