/*
 * Declares interface g_2 extending aa.a, with a nested interface a that also extends aa.a.
 */
package aa

interface g_2 : aa.a {
    interface a : aa.a
}
