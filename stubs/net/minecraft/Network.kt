// Stand-in for Minecraft 1.21.1's custom payloads and packet codecs (intermediary names): only what the
// mod and the stand-ins call.
package net.minecraft

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream

/** CustomPayload, and its Id. */
interface class_8710 {
    fun method_56479(): class_9154<*>

    data class class_9154<T : class_8710>(val id: class_2960)
}

/** PacketByteBuf: written on one side, read from its bytes on the other. */
class class_2540(bytes: ByteArray = ByteArray(0)) {
    private val out = ByteArrayOutputStream()
    private val writer = DataOutputStream(out)
    /**
     * Unlike Minecraft's buffer, which reads back what it writes, this one reads only the bytes it
     * was built from.
     */
    private val reader = DataInputStream(ByteArrayInputStream(bytes))

    fun writeInt(value: Int) = writer.writeInt(value)
    fun readInt() = reader.readInt()

    fun writeString(value: String) {
        val bytes = value.toByteArray(Charsets.UTF_8)
        writeInt(bytes.size)
        writer.write(bytes)
    }

    fun readString() = String(reader.readNBytes(readInt()), Charsets.UTF_8)
    fun toByteArray(): ByteArray = out.toByteArray()
}

/** PacketCodec. */
interface class_9139<B, V> {
    fun encode(buf: B, value: V)
    fun decode(buf: B): V

    fun <O> method_56432(to: (V) -> O, from: (O) -> V): class_9139<B, O> =
        of({ buf, value -> encode(buf, from(value)) }, { buf -> to(decode(buf)) })

    @Suppress("UNCHECKED_CAST")
    fun <S : B> method_56430(): class_9139<S, V> = this as class_9139<S, V>

    companion object {
        fun <B, V> of(encoder: (B, V) -> Unit, decoder: (B) -> V) = object : class_9139<B, V> {
            override fun encode(buf: B, value: V) = encoder(buf, value)
            override fun decode(buf: B) = decoder(buf)
        }

        fun <B, C, T1, T2, T3> method_56436(
            codec1: class_9139<B, T1>, get1: (C) -> T1,
            codec2: class_9139<B, T2>, get2: (C) -> T2,
            codec3: class_9139<B, T3>, get3: (C) -> T3,
            make: (T1, T2, T3) -> C
        ): class_9139<B, C> = of(
            { buf, value -> codec1.encode(buf, get1(value)); codec2.encode(buf, get2(value)); codec3.encode(buf, get3(value)) },
            { buf -> make(codec1.decode(buf), codec2.decode(buf), codec3.decode(buf)) }
        )

        fun <B, C, T1, T2, T3, T4> method_56905(
            codec1: class_9139<B, T1>, get1: (C) -> T1,
            codec2: class_9139<B, T2>, get2: (C) -> T2,
            codec3: class_9139<B, T3>, get3: (C) -> T3,
            codec4: class_9139<B, T4>, get4: (C) -> T4,
            make: (T1, T2, T3, T4) -> C
        ): class_9139<B, C> = of(
            { buf, value ->
                codec1.encode(buf, get1(value)); codec2.encode(buf, get2(value))
                codec3.encode(buf, get3(value)); codec4.encode(buf, get4(value))
            },
            { buf -> make(codec1.decode(buf), codec2.decode(buf), codec3.decode(buf), codec4.decode(buf)) }
        )
    }
}

/** PacketCodecs: a String is its UTF-8 length, then its bytes. */
object class_9135 {
    /**
     * Strings here carry a 4-byte length and no length limit; Minecraft's string codec writes the
     * length as a VarInt and refuses strings over its maximum.
     */
    val field_48554: class_9139<class_2540, String> = class_9139.of({ buf, value -> buf.writeString(value) }, { it.readString() })
    val field_48550: class_9139<class_2540, Int> = class_9139.of({ buf, value -> buf.writeInt(value) }, { it.readInt() })
}
