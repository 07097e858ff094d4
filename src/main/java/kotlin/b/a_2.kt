/*
 * Declares a generic interface whose single method c returns a String.
 */
package kotlin.b

interface a_2<R> {

    fun c(): String
}
