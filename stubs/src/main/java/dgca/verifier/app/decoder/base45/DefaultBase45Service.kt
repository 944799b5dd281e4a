/*
 * Stand-in for the EU DCC (green pass) decoder library dgca.verifier.app.decoder, which is not
 * served as a library: a small replacement written for this project from the public
 * specifications (EU DCC technical specifications, RFC 9285 Base45, RFC 1950 zlib,
 * RFC 9052 COSE_Sign1, RFC 8392 CWT), with the members the project calls.
 */
package dgca.verifier.app.decoder.base45

import dgca.verifier.app.decoder.model.VerificationResult
import java.io.ByteArrayOutputStream

/**
 * Base45 as in RFC 9285: each group of three characters c, d, e is the number
 * c + d*45 + e*45*45 written as two bytes (big endian); a final group of two characters is one
 * byte. An invalid text gives an empty array and base45Decoded false.
 */
class DefaultBase45Service : Base45Service {

    override fun decode(input: String, verificationResult: VerificationResult): ByteArray {
        verificationResult.base45Decoded = false
        val out = ByteArrayOutputStream(input.length * 2 / 3 + 1)
        if (input.length % 3 == 1) return ByteArray(0)
        var i = 0
        while (i < input.length) {
            val remaining = input.length - i
            val c = valueOf(input[i])
            val d = valueOf(input[i + 1])
            if (c < 0 || d < 0) return ByteArray(0)
            if (remaining >= 3) {
                val e = valueOf(input[i + 2])
                if (e < 0) return ByteArray(0)
                val n = c + d * 45 + e * 45 * 45
                if (n > 0xFFFF) return ByteArray(0)
                out.write(n shr 8)
                out.write(n and 0xFF)
                i += 3
            } else {
                val n = c + d * 45
                if (n > 0xFF) return ByteArray(0)
                out.write(n)
                i += 2
            }
        }
        verificationResult.base45Decoded = true
        return out.toByteArray()
    }

    private fun valueOf(ch: Char): Int = ALPHABET.indexOf(ch)

    companion object {
        private const val ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:"
    }
}
