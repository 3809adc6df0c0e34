/*
 * Declares interface d, which extends a and adds no members of its own.
 */
package aa

interface d : a
