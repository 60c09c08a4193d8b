// Stand-in for the view-binding helper: f finds a child view by id, handing on to View.findViewById.
package m6

import android.view.View

object a_2 {
    @JvmStatic
    fun f(view: View, id: Int): View? = view.findViewById(id)
}
