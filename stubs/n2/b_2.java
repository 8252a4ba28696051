// Stand-in for the ad SDK's initialization status (AdMob is not served here): carries nothing.
package n2;

public class b_2 { }
