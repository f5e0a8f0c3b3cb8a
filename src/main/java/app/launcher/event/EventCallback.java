/*
 * Method-less binder interface; registerListener sends a non-null callback as its binder.
 */
package app.launcher.event;

import android.os.IInterface;

public interface EventCallback extends IInterface {
}
