package contract

/**
 * What a profile load reports back to.
 */
interface LoadContext
