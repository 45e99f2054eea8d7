// Stand-in for the ads SDK's ad request and its builder.
package g1;

public class e_2 {
    public e_2(a_2 builder) {
    }

    public static class a_2 {
    }
}
