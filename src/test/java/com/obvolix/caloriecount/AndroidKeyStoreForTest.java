/*
 * Gives Robolectric tests an in-memory AndroidKeyStore: install registers a provider with an RSA
 * key pair generator and a key store. The generator makes real RSA pairs through the JDK and, when
 * its spec named an alias, records a private key entry in one static map. The store answers alias
 * lookups from that same map, so a pair generated earlier is found by its alias.
 */
package com.obvolix.caloriecount;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device's "AndroidKeyStore" provider, which Robolectric does not have (robolectric issue 1518): RSA key pairs
 * made by KeyPairGenerator.getInstance(alg, "AndroidKeyStore") with a KeyGenParameterSpec are kept in memory under
 * the spec's alias and read back through KeyStore.getInstance("AndroidKeyStore") as private key entries whose
 * certificate carries the public key. Ciphers themselves come from the JDK.
 */
public final class AndroidKeyStoreForTest extends Provider {

  /**
   * Static and shared by every Generator, every Store and every provider instance, so entries
   * outlive a repeated install; only deletion removes them.
   */
  private static final Map<String, KeyStore.PrivateKeyEntry> ENTRIES = new ConcurrentHashMap<>();

  private AndroidKeyStoreForTest() {
    super("AndroidKeyStore", "1.0", "in-memory Android Key Store for tests");
    // newInstance is overridden so the framework gets a new object directly rather than loading
    // the named class reflectively.
    putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
      @Override
      public Object newInstance(Object parameter) {
        return new Store();
      }
    });
    // Registered only for RSA, so getInstance("RSA", "AndroidKeyStore") reaches Generator and no
    // other algorithm is offered.
    putService(new Service(this, "KeyPairGenerator", "RSA", Generator.class.getName(), null, null) {
      @Override
      public Object newInstance(Object parameter) {
        return new Generator();
      }
    });
  }

  /** Installs the provider (again), so that this class loader's version answers. */
  public static void install() {
    // addProvider refuses a name that is already installed, so a provider added earlier, possibly
    // from another class loader, is removed first.
    Security.removeProvider("AndroidKeyStore");
    Security.addProvider(new AndroidKeyStoreForTest());
  }

  /** A certificate that only carries its public key. */
  static final class KeyCertificate extends Certificate {
    private final PublicKey key;

    KeyCertificate(PublicKey key) {
      super("test");
      this.key = key;
    }

    /**
     * The encoding is just the public key's encoding, and verify accepts any key.
     */
    @Override public byte[] getEncoded() { return key.getEncoded(); }
    @Override public void verify(PublicKey key) { }
    @Override public void verify(PublicKey key, String sigProvider) { }
    @Override public String toString() { return "KeyCertificate " + key.getAlgorithm(); }
    @Override public PublicKey getPublicKey() { return key; }
  }

  public static final class Generator extends KeyPairGeneratorSpi {
    private String alias;
    private int keySize = 2048;

    @Override
    public void initialize(int keysize, SecureRandom random) {
      keySize = keysize;
    }

    @Override
    public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
      try { // KeyGenParameterSpec, read by name: the Android class lives in Robolectric's class loader
        alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
        int size = (Integer) params.getClass().getMethod("getKeySize").invoke(params);
        if (size > 0) keySize = size;
      } catch (ReflectiveOperationException e) {
        // Reflection failures, such as a spec without these getters, become
        // InvalidAlgorithmParameterException; a size of zero or less keeps the earlier size, 2048
        // by default.
        throw new InvalidAlgorithmParameterException(e);
      }
    }

    @Override
    public KeyPair generateKeyPair() {
      try {
        // Key material comes from the JDK's SunRsaSign provider, which must exist on the test JVM;
        // any failure is rethrown as IllegalStateException.
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        rsa.initialize(keySize);
        KeyPair pair = rsa.generateKeyPair();
        // Without an alias, as when only the key size was set, the pair is returned but not
        // stored; a repeated alias replaces the earlier entry.
        if (alias != null) {
          ENTRIES.put(alias, new KeyStore.PrivateKeyEntry(pair.getPrivate(),
              new Certificate[]{new KeyCertificate(pair.getPublic())}));
        }
        return pair;
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }
  }

  public static final class Store extends KeyStoreSpi {
    /**
     * Passwords are ignored, and an unknown alias yields null rather than an exception.
     */
    @Override public Key engineGetKey(String alias, char[] password) {
      KeyStore.PrivateKeyEntry entry = ENTRIES.get(alias);
      return entry == null ? null : entry.getPrivateKey();
    }
    @Override public Certificate[] engineGetCertificateChain(String alias) {
      KeyStore.PrivateKeyEntry entry = ENTRIES.get(alias);
      return entry == null ? null : entry.getCertificateChain();
    }
    @Override public Certificate engineGetCertificate(String alias) {
      KeyStore.PrivateKeyEntry entry = ENTRIES.get(alias);
      return entry == null ? null : entry.getCertificate();
    }
    @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam) {
      return ENTRIES.get(alias);
    }
    @Override public Date engineGetCreationDate(String alias) { return ENTRIES.containsKey(alias) ? new Date() : null; }
    /**
     * Entries are created only by Generator; storing keys or certificates directly throws
     * UnsupportedOperationException.
     */
    @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
      throw new UnsupportedOperationException();
    }
    @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
      throw new UnsupportedOperationException();
    }
    @Override public void engineSetCertificateEntry(String alias, Certificate cert) {
      throw new UnsupportedOperationException();
    }
    @Override public void engineDeleteEntry(String alias) { ENTRIES.remove(alias); }
    @Override public Enumeration<String> engineAliases() { return Collections.enumeration(ENTRIES.keySet()); }
    @Override public boolean engineContainsAlias(String alias) { return ENTRIES.containsKey(alias); }
    @Override public int engineSize() { return ENTRIES.size(); }
    @Override public boolean engineIsKeyEntry(String alias) { return ENTRIES.containsKey(alias); }
    /**
     * Every stored entry is a key entry, so none counts as a certificate entry and no alias is
     * found from a certificate.
     */
    @Override public boolean engineIsCertificateEntry(String alias) { return false; }
    @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
    /**
     * Loading and storing do nothing, so KeyStore.load(null) succeeds and entries live only in
     * memory.
     */
    @Override public void engineStore(OutputStream stream, char[] password) { }
    @Override public void engineLoad(InputStream stream, char[] password) { }
  }
}
