/*
 * Stand-in for the EU DCC (green pass) decoder library dgca.verifier.app.decoder, which is not
 * served as a library: a small replacement written for this project from the public
 * specifications (EU DCC technical specifications, RFC 9285 Base45, RFC 1950 zlib,
 * RFC 9052 COSE_Sign1, RFC 8392 CWT), with the members the project calls.
 */
package dgca.verifier.app.decoder.compression

import dgca.verifier.app.decoder.model.VerificationResult
import java.io.ByteArrayOutputStream
import java.util.zip.DataFormatException
import java.util.zip.Inflater

/**
 * Inflates a zlib stream (first byte 0x78, deflate with a 32K window). Input that is not a zlib
 * stream is returned unchanged with zlibDecoded false; a broken zlib stream gives null.
 */
class DefaultCompressorService : CompressorService {

    override fun decode(input: ByteArray, verificationResult: VerificationResult): ByteArray? {
        verificationResult.zlibDecoded = false
        if (input.isEmpty() || input[0] != ZLIB_HEADER) return input

        val inflater = Inflater()
        return try {
            inflater.setInput(input)
            val out = ByteArrayOutputStream(input.size * 2)
            val buffer = ByteArray(4096)
            while (!inflater.finished()) {
                val n = inflater.inflate(buffer)
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    // truncated stream
                    return null
                }
                out.write(buffer, 0, n)
            }
            verificationResult.zlibDecoded = true
            out.toByteArray()
        } catch (e: DataFormatException) {
            null
        } finally {
            inflater.end()
        }
    }

    companion object {
        private const val ZLIB_HEADER: Byte = 0x78
    }
}
