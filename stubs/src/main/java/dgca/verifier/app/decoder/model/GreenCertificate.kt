/*
 * Stand-in for the EU DCC (green pass) decoder library dgca.verifier.app.decoder, which is not
 * served as a library: a small replacement written for this project from the public
 * specifications (EU DCC technical specifications, RFC 9285 Base45, RFC 1950 zlib,
 * RFC 9052 COSE_Sign1, RFC 8392 CWT), with the members the project calls.
 */
package dgca.verifier.app.decoder.model

/**
 * Holder name of a certificate ("nam"). Both fields are optional in the schema: the
 * transliterated family name ("fnt") is the only mandatory one.
 */
data class Person(
    /** "fn": family name */
    val familyName: String?,
    /** "gn": given name */
    val givenName: String?
)

/**
 * The health certificate ("eu_dgc_v1" claim).
 */
data class GreenCertificate(
    /** "nam" */
    val person: Person,
    /** "dob": date of birth as written in the certificate (YYYY-MM-DD, YYYY-MM, YYYY or empty) */
    val dateOfBirth: String
)
