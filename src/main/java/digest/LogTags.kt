/*
 * Appends "_suffix" to a tag when a suffix is given; null leaves it unchanged.
 */
package digest

internal inline fun String.getFinalTag(extraStr: String?): String? = extraStr?.let {
  this + "_$it"
} ?: this
