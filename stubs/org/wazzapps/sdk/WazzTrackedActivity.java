// Stand-in for the Wazzapps SDK's tracked activity, an ad service that can't be had here.
package org.wazzapps.sdk;

public interface WazzTrackedActivity {
    String getActivityName();
}
