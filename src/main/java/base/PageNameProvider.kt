package base

/**
 * Implemented by the ad dialogs (SplashAllDialog, TTInteractionDialog); no member is asked of them.
 */
interface PageNameProvider
