// Stand-in for the dynamic links SDK (its link server can't be had here): the link built to be
// shared.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();
}
