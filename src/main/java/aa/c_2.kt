/*
 * Declares interface c_2, which extends a and adds no members of its own.
 */
package aa

interface c_2 : a
