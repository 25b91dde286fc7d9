/*
 * Stand-in for the old support library's Fragment (not served by Maven Central), which the served
 * arouter-api 1.5.2 tests a route's instance against; the app's fragments are AndroidX ones.
 */
package android.support.v4.app;

import android.os.Bundle;

public class Fragment {
    private Bundle arguments;

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }
}
