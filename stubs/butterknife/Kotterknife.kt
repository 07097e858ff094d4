// Stand-in for Kotterknife's bindView (package butterknife), which no registry serves; written for this project.
// A View's child by id, looked up on first use.
package butterknife

import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> = object : ReadOnlyProperty<View, V> {
    private var view: V? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: View, property: KProperty<*>): V {
        return view ?: (thisRef.findViewById<View>(id) as V).also { view = it }
    }
}
