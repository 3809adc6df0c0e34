/*
 * Declares interface e, which extends b_2 and adds no members of its own.
 */
package aa

interface e : b_2
