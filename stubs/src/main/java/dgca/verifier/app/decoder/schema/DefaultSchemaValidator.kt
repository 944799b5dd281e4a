/*
 * Stand-in for the EU DCC (green pass) decoder library dgca.verifier.app.decoder, which is not
 * served as a library: a small replacement written for this project from the public
 * specifications (EU DCC technical specifications, RFC 9285 Base45, RFC 1950 zlib,
 * RFC 9052 COSE_Sign1, RFC 8392 CWT), with the members the project calls.
 */
package dgca.verifier.app.decoder.schema

import com.upokecenter.cbor.CBORObject
import com.upokecenter.cbor.CBORType
import dgca.verifier.app.decoder.cbor.HcertClaims
import dgca.verifier.app.decoder.model.VerificationResult

/**
 * Minimal check of the DCC schema's required members: "ver" (text x.y.z), "nam" with "fnt",
 * "dob" (YYYY-MM-DD, YYYY-MM, YYYY or empty), and exactly one non-empty group among "v"
 * (vaccination), "t" (test) and "r" (recovery).
 */
class DefaultSchemaValidator : SchemaValidator {

    override fun validate(cbor: ByteArray, verificationResult: VerificationResult): Boolean {
        val valid = try {
            val dgc = HcertClaims.certificate(cbor)
            dgc != null &&
                    HcertClaims.text(dgc, "ver")?.matches(VERSION) == true &&
                    HcertClaims.text(dgc["nam"], "fnt") != null &&
                    HcertClaims.text(dgc, "dob")?.matches(DATE_OF_BIRTH) == true &&
                    GROUPS.count { isNonEmptyArray(dgc[it]) } == 1
        } catch (e: Exception) {
            // malformed CBOR
            false
        }
        verificationResult.isSchemaValid = valid
        return valid
    }

    private fun isNonEmptyArray(value: CBORObject?): Boolean =
        value != null && value.type == CBORType.Array && value.size() > 0

    companion object {
        private val VERSION = Regex("^\\d+\\.\\d+\\.\\d+$")
        private val DATE_OF_BIRTH = Regex("^((19|20)\\d\\d(-\\d\\d){0,2})?$")
        private val GROUPS = listOf("v", "t", "r")
    }
}
