/*
 * Exception that pairs an integer code with a non-null message.
 */
package com.priviro.admanage.data

class ApiException(val code: Int, override val message: String) : Exception(message)
