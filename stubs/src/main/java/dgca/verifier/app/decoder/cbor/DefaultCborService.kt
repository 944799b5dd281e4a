/*
 * Stand-in for the EU DCC (green pass) decoder library dgca.verifier.app.decoder, which is not
 * served as a library: a small replacement written for this project from the public
 * specifications (EU DCC technical specifications, RFC 9285 Base45, RFC 1950 zlib,
 * RFC 9052 COSE_Sign1, RFC 8392 CWT), with the members the project calls.
 */
package dgca.verifier.app.decoder.cbor

import dgca.verifier.app.decoder.model.GreenCertificate
import dgca.verifier.app.decoder.model.Person
import dgca.verifier.app.decoder.model.VerificationResult

/**
 * Reads the holder data of the eu_dgc_v1 certificate: "nam" (fn, gn) and "dob". Gives null, with
 * cborDecoded false, when the payload is not a CWT with a certificate or "nam"/"dob" are missing.
 */
class DefaultCborService : CborService {

    override fun decodeData(input: ByteArray, verificationResult: VerificationResult): GreenCertificateData? {
        verificationResult.cborDecoded = false
        return try {
            val dgc = HcertClaims.certificate(input) ?: return null
            val nam = dgc["nam"] ?: return null
            val dob = HcertClaims.text(dgc, "dob") ?: return null
            val person = Person(
                familyName = HcertClaims.text(nam, "fn"),
                givenName = HcertClaims.text(nam, "gn")
            )
            verificationResult.cborDecoded = true
            GreenCertificateData(GreenCertificate(person, dob))
        } catch (e: Exception) {
            // malformed CBOR
            null
        }
    }
}
