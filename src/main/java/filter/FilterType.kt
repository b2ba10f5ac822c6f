/*
 * Lists the seven filters that ImageFilters.apply maps each color channel through.
 */
package filter

enum class FilterType { ORIGINAL, MAGIC, REMOVE_SHADOW, B_W_1, B_W_2, LIGHT, GRAY }
