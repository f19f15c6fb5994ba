package app.collections

object ListUtils {
    fun <T> toList(vararg items: T): List<T> = items.toList()
}
