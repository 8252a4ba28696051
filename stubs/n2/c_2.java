// Stand-in for the ad SDK's initialization-complete listener (AdMob is not served here).
package n2;

public interface c_2 {
    void a(b_2 status);
}
