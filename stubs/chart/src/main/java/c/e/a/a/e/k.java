// Stand-in for MPAndroidChart's YAxis (obfuscated c.e.a.a.e.k): a y axis, on the left or right.
package c.e.a.a.e;

public class k extends a_2 {
}
