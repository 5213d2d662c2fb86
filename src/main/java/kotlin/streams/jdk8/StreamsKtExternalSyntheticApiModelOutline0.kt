/*
 * Each m overload forwards its arguments unchanged to one platform call, chosen by argument types.
 */
package kotlin.streams.jdk8

import java.util.concurrent.CompletableFuture
import net.hockeyapp.android.UpdateActivity
import net.hockeyapp.android.UpdateFragment

// Static call-through helpers for APIs that exist only on newer platform levels.
public object StreamsKtExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun m(activity: UpdateActivity, permissions: Array<String>, requestCode: Int) {
        // The request code comes back unchanged with the permission result callback.
        activity.requestPermissions(permissions, requestCode)
    }

    @JvmStatic
    fun m(fragment: UpdateFragment, permissions: Array<String>, requestCode: Int) {
        fragment.requestPermissions(permissions, requestCode)
    }

    @JvmStatic
    fun m(): CompletableFuture<Any?> {
        // Returns a new, not yet completed future on every call.
        return CompletableFuture()
    }

    @JvmStatic
    fun m(cache: ClassValue<*>, type: Class<*>): Any? {
        // ClassValue computes the value for a class once, then returns the cached one.
        return cache.get(type)
    }
}
