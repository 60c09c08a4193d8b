// Stand-in under the name the app's code uses for OkHttp's form builder: h adds a field; r holds the
// names and t the values, which p9.j_2 hands on to okhttp3.FormBody.
package l6

class x_2(kind: Int) {
    @JvmField val r = ArrayList<String>()
    @JvmField val t = ArrayList<String>()

    fun h(name: String, value: String) {
        r.add(name)
        t.add(value)
    }
}
