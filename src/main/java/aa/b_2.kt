package aa

/**
 * The base that e extends; e calls no member of it.
 */
interface b_2
