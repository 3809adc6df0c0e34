/*
 * Gives each implementer a default property holding its runtime class's simple Java name.
 */
package app.named

interface Named {
    val simpleClassName: String get() {
        return this::class.java.simpleName
    }
}
