/*
 * Stand-in for the device's keystore, for tests only (Robolectric has no "AndroidKeyStore").
 * It is a plain JCA provider named "AndroidKeyStore" that keeps secret keys in memory for the
 * whole test JVM, the way the device keeps them across KeyStore instances. Keys are ordinary
 * AES keys, not hardware-backed. Tests install it with AndroidKeyStoreProvider.install().
 */
package com.renvalor.teststubs.keystore;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * JCA provider "AndroidKeyStore": KeyStore "AndroidKeyStore" and KeyGenerator "AES" (initialised
 * with an android.security.keystore.KeyGenParameterSpec, the generated key is stored under the
 * spec's alias). The spec is read by reflection, so the provider works whichever class loader
 * (Robolectric sandbox or not) loaded it.
 */
public final class AndroidKeyStoreProvider extends Provider {

    public static final String NAME = "AndroidKeyStore";

    /** alias -> entry, shared by every KeyStore instance of this provider */
    private static final Map<String, StoredKey> KEYS = new ConcurrentHashMap<>();

    private static final class StoredKey {
        final SecretKey key;
        final Date created = new Date();

        StoredKey(SecretKey key) {
            this.key = key;
        }
    }

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "In-memory stand-in for the Android keystore (tests)");
        putService(new Service(this, "KeyStore", NAME, KeyStoreImpl.class.getName(), null, null));
        putService(new Service(this, "KeyGenerator", "AES", AesKeyGenerator.class.getName(), null, null));
    }

    /**
     * Adds the provider once; later calls do nothing.
     */
    public static synchronized void install() {
        if (Security.getProvider(NAME) == null)
            Security.addProvider(new AndroidKeyStoreProvider());
    }

    /**
     * The in-memory keystore.
     */
    public static final class KeyStoreImpl extends KeyStoreSpi {

        @Override
        public Key engineGetKey(String alias, char[] password) {
            StoredKey stored = KEYS.get(alias);
            return stored == null ? null : stored.key;
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam)
                throws UnrecoverableEntryException {
            StoredKey stored = KEYS.get(alias);
            // Like the device keystore, entries need no password.
            return stored == null ? null : new KeyStore.SecretKeyEntry(stored.key);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            StoredKey stored = KEYS.get(alias);
            return stored == null ? null : new Date(stored.created.getTime());
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
                throws KeyStoreException {
            if (!(key instanceof SecretKey))
                throw new KeyStoreException("only secret keys are supported");
            KEYS.put(alias, new StoredKey((SecretKey) key));
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("encoded keys are not supported");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("certificates are not supported");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the keystore is not stored");
        }

        /**
         * Both arguments are ignored here, while the device keystore throws
         * IllegalArgumentException for a non-null stream.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
            // nothing to load: the keys live in memory
        }
    }

    /**
     * AES key generator; the key is stored in the keystore under the spec's alias.
     */
    public static final class AesKeyGenerator extends KeyGeneratorSpi {

        private static final int DEFAULT_KEY_SIZE = 128;

        private static final String SPEC_CLASS = "android.security.keystore.KeyGenParameterSpec";

        private String alias;
        private int keySize;
        private SecureRandom random = new SecureRandom();

        @Override
        protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("a KeyGenParameterSpec is required");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            if (params == null || !SPEC_CLASS.equals(params.getClass().getName()))
                throw new InvalidAlgorithmParameterException("a KeyGenParameterSpec is required");
            try {
                // Only the alias and key size are read here. Purposes, block modes and
                // user-authentication rules in the spec are ignored, while the device keystore
                // enforces them when the key is used.
                alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
                keySize = (Integer) params.getClass().getMethod("getKeySize").invoke(params);
            } catch (ReflectiveOperationException e) {
                throw new InvalidAlgorithmParameterException(e);
            }
            if (random != null)
                this.random = random;
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new IllegalStateException("a KeyGenParameterSpec is required");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            if (alias == null)
                throw new IllegalStateException("not initialised");
            int bits = keySize > 0 ? keySize : DEFAULT_KEY_SIZE;
            byte[] bytes = new byte[bits / 8];
            random.nextBytes(bytes);
            // The key bytes are held in the clear, so getEncoded() returns them. On a device,
            // keystore keys return null from getEncoded().
            SecretKey key = new SecretKeySpec(bytes, "AES");
            KEYS.put(alias, new StoredKey(key));
            return key;
        }
    }
}
