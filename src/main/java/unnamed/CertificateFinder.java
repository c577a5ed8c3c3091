/*
 * Declares one lookup that takes an issuer X509Certificate and returns an X509Certificate.
 */
package unnamed;

import java.security.cert.X509Certificate;

public interface CertificateFinder {
    X509Certificate findByIssuerAndSignature(X509Certificate issuerCertificate);
}
