package com.renvalor.commonobjects.cryptography;

/**
 * Classe che contiene metodi statici per cifrare/decifrare dati sensibili.
 * La chiave di cifratura non è scritta per intero nel codice, ma viene ricavata
 * come xor tra due sequenze esadecimali distinte.
 * Essendo la classe stateless, è possibile utilizzarla da piu' thread senza che sorgano problemi.
 * Per eseguire la codifica utilizza {@link AESCryptoManager}
 */
public class PrivateDataCryptoMgr {

    //La chiave vera è il risultato di un'operazione di xor tra la conoscenza "hardcoded" di KEY_ONE e KEY_TWO
    private static class Utils {
        //Le due chiavi sono scritte in esadecimale
        final static String KEY_ONE =   "4196787c72d04901585d1e9a76f4906dc22c0cf07016f493110d2ac51601a1dc";
        /**
         * The second value is half the length of the first. xor repeats it, so each of its bytes
         * is used twice.
         */
        final static String KEY_TWO =   "669376fc4cb567e0fc31504b5c777e0f";
        /**
         * Computed once when Utils is first loaded. The result has the length of KEY_ONE: 64 hex
         * characters give 32 bytes. Changing either constant changes the key, and data already
         * encrypted can then no longer be decrypted.
         */
        final static byte[] KEY = xor(toByteArray(KEY_ONE), toByteArray(KEY_TWO));

        //Esegue l'xor tra byte corrispondenti tra i due array dati.
        //Il risultato ha la lunghezza del primo array; il secondo array
        //viene ripetuto ciclicamente dall'inizio quando si esaurisce
        static byte[] xor(byte[] atBe, byte[] atLe) {
            // The output length always follows the first array. An empty second array makes i %
            // lenLe throw ArithmeticException.
            int lenBe = atBe.length;
            byte[] out = new byte[lenBe];
            int lenLe = atLe.length;
            for(int i=0; i<lenBe; i++) {
                // For example, with lengths 32 and 16, output byte 17 uses byte 1 of the second
                // array.
                int indLe = i%lenLe;
                out[i] = (byte) (atBe[i] ^ atLe[indLe]);
            }
            return out;
        }

        //Converte una stringa esadecimale nei byte corrispondenti
        static byte[] toByteArray(String input) {
            // An odd trailing character is ignored, because integer division drops it. For
            // example, 5 characters give 2 bytes.
            int expectedSize = input.length()/2;
            byte[] output = new byte[expectedSize];
            int index = 0;
            for(int i=0; i<expectedSize; i++) {
                String curr = input.substring(index, index + 2);
                index+=2;
                // parseInt gives 0..255 for two hex digits, and the cast keeps the low 8 bits, so
                // "ff" becomes -1. Characters that are not hex throw NumberFormatException.
                output[i] = (byte) Integer.parseInt(curr, 16);
            }
            return output;
        }

    }

    /**
     * Cifra il dato utilizzando la chiave interna
     * @param clearText Stringa su cui eseguire l'operazione di cifratura
     * @return Una stringa rappresentante il dato cifrato
     */
    public static String encrypt(final String clearText, String spice) {
        // The spice value is passed to AESCryptoManager unchanged. Decrypting needs the same spice
        // that was used to encrypt.
        return AESCryptoManager.encrypt(clearText, Utils.KEY, spice);
    }
    public static String encrypt(final byte[] clearText, String spice) {
        return AESCryptoManager.encrypt(clearText, Utils.KEY, spice);
    }

    /**
     * Decifra il dato utilizzando la chiave interna
     * @param encryptedInput Stringa rappresentante il dato cifrato da decifrare
     * @return Una stringa contenente la decifrazione del dato passato
     */
    public static String decrypt(String encryptedInput, String spice) {
        return AESCryptoManager.decrypt(encryptedInput, Utils.KEY, spice);
    }
    public static String decrypt(byte[] encryptedInput, String spice) {
        return AESCryptoManager.decrypt(encryptedInput, Utils.KEY, spice);
    }
    /**
     * Decifra il dato utilizzando la chiave interna, restituendolo in forma di byte[]
     * @param encryptedInput Array di byte rappresentante il dato cifrato da decifrare
     * @return Un array di byte contenente la decifrazione dei byte passati
     */
    public static byte[] decryptToByes(byte[] encryptedInput) {
        // This overload takes no spice and uses the AESCryptoManager default variant, so it must
        // match data encrypted that way.
        return AESCryptoManager.decryptToBytesWithDefault(encryptedInput, Utils.KEY);
    }

}
