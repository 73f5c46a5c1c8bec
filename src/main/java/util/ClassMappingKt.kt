/*
 * Reflection helpers: getJavaObjectType returns a KClass's Java class with primitives swapped for
 * their boxed wrappers, and getKotlinClass maps a Class back through Reflection.
 */
package util

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass

fun <T : Any> KClass<T>.getJavaObjectType(): Class<T> {
    // Assumes a class-based KClass; any other implementation makes this cast throw.
    val java = (this as ClassBasedDeclarationContainer).jClass
    if (!java.isPrimitive) return java as Class<T>
    // A primitive name not listed below falls back to the primitive class itself.
    val name = java.getName()
    // Primitive classes are mapped to their boxed wrapper classes
    return when (name) {
        "double" -> Double::class.javaObjectType
        "int" -> Int::class.javaObjectType
        "byte" -> Byte::class.javaObjectType
        "char" -> Char::class.javaObjectType
        "long" -> Long::class.javaObjectType
        "void" -> Void::class.java
        "boolean" -> Boolean::class.javaObjectType
        "float" -> Float::class.javaObjectType
        "short" -> Short::class.javaObjectType
        else -> java
    } as Class<T>
}
fun <T : Any> Class<T>.getKotlinClass(): KClass<T> {
    return Reflection.getOrCreateKotlinClass(this) as KClass<T>
}
