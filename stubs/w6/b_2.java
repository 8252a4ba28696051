// Stand-in for the permission library's listener (not served here): b() when granted, a() with the denied permissions.
package w6;

import java.util.ArrayList;

public interface b_2 {
    void b();
    void a(ArrayList<String> deniedPermissions);
}
