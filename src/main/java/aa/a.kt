package aa

/**
 * The base that c_2, d and g_2 extend; none of them calls a member of it.
 */
interface a
