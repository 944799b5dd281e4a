/*
 * Stand-in for the EU DCC (green pass) decoder library dgca.verifier.app.decoder, which is not
 * served as a library: a small replacement written for this project from the public
 * specifications (EU DCC technical specifications, RFC 9285 Base45, RFC 1950 zlib,
 * RFC 9052 COSE_Sign1, RFC 8392 CWT), with the members the project calls.
 */
package dgca.verifier.app.decoder.cbor

import com.upokecenter.cbor.CBORObject
import com.upokecenter.cbor.CBORType

/**
 * Access to the health certificate inside a CWT claims map: claim -260 (hcert) holds a map whose
 * key 1 is the eu_dgc_v1 certificate.
 */
internal object HcertClaims {
    private const val CLAIM_HCERT = -260
    private const val HCERT_EU_DGC_V1 = 1

    /**
     * @return the eu_dgc_v1 map, or null when the payload has none
     */
    fun certificate(payload: ByteArray): CBORObject? {
        val claims = CBORObject.DecodeFromBytes(payload)
        if (claims.type != CBORType.Map) return null
        val hcert = claims[CBORObject.FromObject(CLAIM_HCERT)] ?: return null
        if (hcert.type != CBORType.Map) return null
        val dgc = hcert[CBORObject.FromObject(HCERT_EU_DGC_V1)] ?: return null
        return if (dgc.type == CBORType.Map) dgc else null
    }

    /**
     * @return the text value of key in map, or null when absent or not a text
     */
    fun text(map: CBORObject?, key: String): String? {
        if (map == null || map.type != CBORType.Map) return null
        val value = map[key] ?: return null
        return if (value.type == CBORType.TextString) value.AsString() else null
    }
}
