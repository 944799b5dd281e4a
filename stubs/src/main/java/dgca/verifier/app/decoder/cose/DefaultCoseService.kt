/*
 * Stand-in for the EU DCC (green pass) decoder library dgca.verifier.app.decoder, which is not
 * served as a library: a small replacement written for this project from the public
 * specifications (EU DCC technical specifications, RFC 9285 Base45, RFC 1950 zlib,
 * RFC 9052 COSE_Sign1, RFC 8392 CWT), with the members the project calls.
 */
package dgca.verifier.app.decoder.cose

import com.upokecenter.cbor.CBORObject
import com.upokecenter.cbor.CBORType
import dgca.verifier.app.decoder.model.CoseData
import dgca.verifier.app.decoder.model.VerificationResult

/**
 * Reads a COSE_Sign1 message: an array [protected header (bstr), unprotected header (map),
 * payload (bstr), signature (bstr)], optionally with CBOR tag 18. The key id (header label 4) is
 * looked up in the protected header first. The signature is not checked here.
 */
class DefaultCoseService : CoseService {

    override fun decode(input: ByteArray, verificationResult: VerificationResult): CoseData? {
        verificationResult.coseDecoded = false
        return try {
            var message = CBORObject.DecodeFromBytes(input)
            if (message.HasMostOuterTag(COSE_SIGN1_TAG)) message = message.UntagOne()
            if (message.type != CBORType.Array || message.size() != 4) return null

            val protectedBytes = message[0].GetByteString()
            val protectedHeader = if (protectedBytes.isNotEmpty()) CBORObject.DecodeFromBytes(protectedBytes) else null
            val unprotectedHeader = message[1]
            val payload = message[2].GetByteString()

            val kid = keyId(protectedHeader) ?: keyId(unprotectedHeader)
            verificationResult.coseDecoded = true
            CoseData(payload, kid)
        } catch (e: Exception) {
            // malformed CBOR or an element of the wrong type
            null
        }
    }

    private fun keyId(header: CBORObject?): ByteArray? {
        if (header == null || header.type != CBORType.Map) return null
        val kid = header[CBORObject.FromObject(HEADER_KID)] ?: return null
        return if (kid.type == CBORType.ByteString) kid.GetByteString() else null
    }

    companion object {
        private const val COSE_SIGN1_TAG = 18
        private const val HEADER_KID = 4
    }
}
