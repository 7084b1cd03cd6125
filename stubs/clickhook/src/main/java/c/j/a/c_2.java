// Stand-in for an unidentified view-click hook library (obfuscated c.j.a.c_2): the hook's config,
// made by a builder; it holds the listener that hears every click (none in an empty config).
package c.j.a;

public class c_2 {

    private final c.j.a.b_2.a_2 listener;

    private c_2(c.j.a.b_2.a_2 listener) {
        this.listener = listener;
    }

    public static c_2 a(b_2 builder) {
        return new c_2(builder.listener);
    }

    c.j.a.b_2.a_2 getListener() {
        return listener;
    }

    /**
     * Builder of the config.
     */
    public static class b_2 {
        private c.j.a.b_2.a_2 listener;

        public b_2 b(c.j.a.b_2.a_2 listener) {
            this.listener = listener;
            return this;
        }
    }
}
