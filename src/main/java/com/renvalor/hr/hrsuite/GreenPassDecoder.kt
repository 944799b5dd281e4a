/*
 * Turns the text of a green pass QR code into a GreenPassContent holding the holder's given name,
 * family name and date of birth. The text passes through the decoder services in a fixed order,
 * each stage feeding the next: prefix removal, Base45 decoding, decompression, COSE decoding,
 * schema validation of the CBOR payload, and CBOR decoding into a certificate. A single
 * VerificationResult per call is handed to every stage. The method returns null when
 * decompression, COSE decoding or certificate extraction produces nothing.
 */
package com.renvalor.hr.hrsuite

import com.renvalor.hruilib.apps.helpers.greenpass.GreenPassContent
import com.renvalor.hruilib.apps.helpers.greenpass.IGreenPassDecoder

import dgca.verifier.app.decoder.base45.Base45Service
import dgca.verifier.app.decoder.base45.DefaultBase45Service
import dgca.verifier.app.decoder.cbor.CborService
import dgca.verifier.app.decoder.cbor.DefaultCborService
import dgca.verifier.app.decoder.cbor.GreenCertificateData
import dgca.verifier.app.decoder.compression.CompressorService
import dgca.verifier.app.decoder.compression.DefaultCompressorService
import dgca.verifier.app.decoder.cose.CoseService
import dgca.verifier.app.decoder.cose.DefaultCoseService
import dgca.verifier.app.decoder.model.CoseData
import dgca.verifier.app.decoder.model.GreenCertificate
import dgca.verifier.app.decoder.model.VerificationResult
import dgca.verifier.app.decoder.prefixvalidation.DefaultPrefixValidationService
import dgca.verifier.app.decoder.prefixvalidation.PrefixValidationService
import dgca.verifier.app.decoder.schema.DefaultSchemaValidator
import dgca.verifier.app.decoder.schema.SchemaValidator

object GreenPassDecoder : IGreenPassDecoder {

    /**
     * The services are created once with the object and reused by every decode call.
     */
    private val prefixValidationService: PrefixValidationService = DefaultPrefixValidationService()
    private val base45Service: Base45Service = DefaultBase45Service()
    private val compressorService: CompressorService = DefaultCompressorService()
    private val coseService: CoseService = DefaultCoseService()
    private val schemaValidator: SchemaValidator = DefaultSchemaValidator()
    private val cborService: CborService = DefaultCborService()

    override fun decode(qrCode: String): GreenPassContent? {

        // A new result per call keeps one decode's stage records out of the next.
        val verificationResult = VerificationResult()

        var unprefixed: String = prefixValidationService.decode(qrCode, verificationResult)

        var decoded: ByteArray = base45Service.decode(unprefixed, verificationResult)

        // A null here leaves nothing to hand to the COSE stage, so decoding stops.
        val decompressed: ByteArray = compressorService.decode(decoded, verificationResult) ?: return null

        var coseData: CoseData? = coseService.decode(decompressed, verificationResult)

        val validCoseData: CoseData = coseData ?: return null

        // The outcome is recorded only in verificationResult, and decoding continues whatever it
        // holds.
        schemaValidator.validate(validCoseData.cbor, verificationResult)

        var hcert: GreenCertificateData? = cborService.decodeData(validCoseData.cbor, verificationResult)

        // Null when CBOR decoding returns no data or the data carries no certificate.
        val validHcert: GreenCertificate = hcert?.let { it.greenCertificate } ?: return null

        return GreenPassContent().apply {
            name = validHcert.person.givenName
            surname = validHcert.person.familyName
            dateOfBirth = validHcert.dateOfBirth
        }
    }
}
