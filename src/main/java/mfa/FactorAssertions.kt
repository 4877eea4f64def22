package mfa

/** Proof of a second factor. */
interface FactorAssertion

class PhoneFactorAssertion(val credential: PhoneCredential) : FactorAssertion

/** A code from an authenticator app; the sign-in service checks it. */
class TotpFactorAssertion : FactorAssertion

/** A verification id and the SMS code sent for it. */
class PhoneCredential private constructor(val verificationId: String?, val smsCode: String?) {
    companion object {
        /**
         * The constructor is private, so create is the only way to build one; both values may be
         * null.
         */
        fun create(verificationId: String?, smsCode: String?) = PhoneCredential(verificationId, smsCode)
    }
}
