/*
 * Private inline bitwise and, or, xor and inversion for Byte and Short values. Each helper widens
 * to Int, applies the Int operation and narrows back. The suppression lets the file use the
 * standard library's internal InlineOnly annotation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.unsigned

import kotlin.internal.InlineOnly

@InlineOnly
@SinceKotlin(version = "1.1")
private inline fun andByte(a: Byte, b: Byte): Byte {
    // Sign extension on widening cannot change the result, because toByte keeps only the low 8
    // bits, and these depend only on the operands' low bits.
    return a.toInt().and(b.toInt()).toByte()
}

@InlineOnly
@SinceKotlin(version = "1.1")
private inline fun andShort(a: Short, b: Short): Short {
    return a.toInt().and(b.toInt()).toShort()
}

@InlineOnly
@SinceKotlin(version = "1.1")
private inline fun invByte(a: Byte): Byte {
    // Example: 0x0F becomes Int 15, inv gives -16, and toByte gives -16, which is 0xF0.
    return a.toInt().inv().toByte()
}

@InlineOnly
@SinceKotlin(version = "1.1")
private inline fun invShort(a: Short): Short {
    return a.toInt().inv().toShort()
}

@InlineOnly
@SinceKotlin(version = "1.1")
private inline fun orByte(a: Byte, b: Byte): Byte {
    return a.toInt().or(b.toInt()).toByte()
}

@InlineOnly
@SinceKotlin(version = "1.1")
private inline fun orShort(a: Short, b: Short): Short {
    return a.toInt().or(b.toInt()).toShort()
}

@InlineOnly
@SinceKotlin(version = "1.1")
private inline fun xorByte(a: Byte, b: Byte): Byte {
    return a.toInt().xor(b.toInt()).toByte()
}

@InlineOnly
@SinceKotlin(version = "1.1")
private inline fun xorShort(a: Short, b: Short): Short {
    return a.toInt().xor(b.toInt()).toShort()
}
