/*
 * Stand-in for the EU DCC (green pass) decoder library dgca.verifier.app.decoder, which is not
 * served as a library: a small replacement written for this project from the public
 * specifications (EU DCC technical specifications, RFC 9285 Base45, RFC 1950 zlib,
 * RFC 9052 COSE_Sign1, RFC 8392 CWT), with the members the project calls.
 */
package dgca.verifier.app.decoder.model

/**
 * Content of a COSE_Sign1 message.
 *
 * @property cbor the payload (a CBOR-encoded CWT)
 * @property kid key identifier of the signing certificate, from the protected or unprotected
 * header, null when absent
 */
class CoseData(val cbor: ByteArray, val kid: ByteArray?)
