// Stand-in under the name the app's code uses for the library loader's callback, which a(loader)
// tells that a load ran.
package f4

open class a_2 {
    open fun a(loader: Any) {}
}
