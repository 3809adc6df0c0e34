/*
 * Declares interface f, which extends d and so also extends a.
 */
package aa

interface f : d
