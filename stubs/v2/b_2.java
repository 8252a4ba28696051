// Stand-in for the ad SDK's native-ad options (AdMob is not served here): a_2 is its builder, g() sets the video options.
package v2;

import com.google.android.gms.ads.VideoOptions;

public class b_2 {
    public static class a_2 {
        public a_2 g(VideoOptions videoOptions) { return this; }

        public b_2 a() { return new b_2(); }
    }
}
