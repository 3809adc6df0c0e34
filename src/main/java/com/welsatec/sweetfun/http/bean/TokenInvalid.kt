/*
 * Declares an empty class, whose instances carry no data beyond their type.
 */
package com.welsatec.sweetfun.http.bean

class TokenInvalid
