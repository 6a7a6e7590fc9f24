package com.quadeno.passsdk_unity_wrapper

/**
 * An error as Unity reads it: the message and, when given, a code.
 */
class PassError(error: Error, private val code: Int? = null) {
    private val message: String? = error.message
}
