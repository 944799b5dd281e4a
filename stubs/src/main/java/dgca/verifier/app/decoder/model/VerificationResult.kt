/*
 * Stand-in for the EU DCC (green pass) decoder library dgca.verifier.app.decoder, which is not
 * served as a library: a small replacement written for this project from the public
 * specifications (EU DCC technical specifications, RFC 9285 Base45, RFC 1950 zlib,
 * RFC 9052 COSE_Sign1, RFC 8392 CWT), with the members the project calls.
 */
package dgca.verifier.app.decoder.model

/**
 * Outcome of each decoding stage; every stage sets its own flag.
 */
class VerificationResult {
    /** prefix found and removed ("HC1:"), null when the input had no known prefix */
    var contextPrefix: String? = null
    var base45Decoded: Boolean = false
    var zlibDecoded: Boolean = false
    var coseDecoded: Boolean = false
    /** the signature is not checked by this replacement, so this stays false */
    var coseVerified: Boolean = false
    var isSchemaValid: Boolean = false
    var cborDecoded: Boolean = false
}
