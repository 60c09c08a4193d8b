// Stand-in under the names the app's code uses for the library loader: i_2 is the loader (a loads
// and reports to the callback), a_2 the factory of its named worker threads.
package g1

import java.util.concurrent.ThreadFactory

interface i_2 {
    fun a(result: f4.a_2)
}

class a_2(private val name: String) : ThreadFactory {
    override fun newThread(task: Runnable) = Thread(task, name)
}
