/*
 * Provides string property delegates backed by a preferences store that is built once when these
 * top-level declarations are first used. On API 23 and later, the store is an EncryptedPreferences
 * wrapper. It uses an AndroidKeyStore AES key as the master key for two stored keysets: a
 * deterministic cipher encrypts preference names and an AEAD cipher encrypts values. Older devices
 * get a plain preferences file under a different name. The crypto registrations must run before
 * the keyset managers are built and their primitives are requested.
 */
package com.twilio.twilsock.client

import aeadconfig.AeadConfigRegistration
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.twilio.util.ApplicationContextHolder
import cryptocore.AeadCipher
import cryptocore.CryptoRegistry
import cryptocore.DeterministicCipher
import cryptocore.KeyHandle
import cryptopolicy.CryptoPolicy
import deterministiccrypto.DeterministicCipherWrapper
import deterministiccrypto.DeterministicCryptoConfig
import deterministiccrypto.SivKeyManager
import java.security.KeyStore
import javax.crypto.KeyGenerator
import keysetstore.StoredKeysetManager
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import securityprefs.EncryptedPreferences
import securityprefs.KeySpecs

/**
 * Initialized once, on first access to this file's top-level members, so any failure in the
 * factory surfaces at that first use.
 */
private val sharedPreferences: SharedPreferences = sharedPreferencesFactory()

private fun sharedPreferencesFactory(): SharedPreferences {
    val applicationContext = ApplicationContextHolder.getApplicationContext()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

        val spec: KeyGenParameterSpec = KeySpecs.aes256GcmSpec
        // These checks accept only a 256-bit AES GCM spec with no padding that both encrypts and
        // decrypts, and reject the spec with IllegalArgumentException otherwise.
        if (spec.keySize != 256) {
            throw IllegalArgumentException("invalid key size, want 256 bits got ${spec.keySize} bits")
        }
        if (!spec.blockModes.contentEquals(arrayOf(KeyProperties.BLOCK_MODE_GCM))) {
            throw IllegalArgumentException("invalid block mode, want ${KeyProperties.BLOCK_MODE_GCM} got ${spec.blockModes.contentToString()}")
        }
        if (spec.purposes != KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT) {
            throw IllegalArgumentException("invalid purposes mode, want PURPOSE_ENCRYPT | PURPOSE_DECRYPT got ${spec.purposes}")
        }
        if (!spec.encryptionPaddings.contentEquals(arrayOf(KeyProperties.ENCRYPTION_PADDING_NONE))) {
            throw IllegalArgumentException(
                "invalid padding mode, want NoPadding got ${spec.encryptionPaddings.contentToString()}"
            )
        }
        // If user authentication is required, it must stay valid for at least one second, because
        // a validity of zero or less would require authentication for each operation.
        if (spec.isUserAuthenticationRequired &&
            spec.userAuthenticationValidityDurationSeconds < 1
        ) {
            throw IllegalArgumentException(
                "per-operation authentication is not supported (UserAuthenticationValidityDurationSeconds must be >0)"
            )
        }

        // load(null) opens the platform key store; the key is generated only when the alias is
        // absent, so later launches reuse it and stored keysets stay readable.
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        if (!keyStore.containsAlias(spec.keystoreAlias)) {
            val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            keyGenerator.init(spec)
            keyGenerator.generateKey()
        }

        val keystoreAlias = spec.keystoreAlias
        val keyScheme = EncryptedPreferences.KeyEncryptionScheme.AES256_SIV
        val valueScheme = EncryptedPreferences.ValueEncryptionScheme.AES256_GCM

        // Reading this field loads the class, which runs its static registration.
        DeterministicCryptoConfig.registrationMarker
        // The SIV key manager is registered only when the crypto policy is not restricted.
        CryptoRegistry.registerWrapper(DeterministicCipherWrapper())
        if (!CryptoPolicy.isRestricted()) {
            CryptoRegistry.registerKeyManager(SivKeyManager(), true)
        }
        AeadConfigRegistration.register()

        // The keyset for preference names is saved in the "ContinuationTokenStorage" file and
        // wrapped by the keystore master key given below.
        val keyBuilder = StoredKeysetManager.Builder()
        keyBuilder.keyTemplate = keyScheme.keyTemplate
        keyBuilder.withSharedPref(
            applicationContext,
            "__androidx_security_crypto_encrypted_prefs_key_keyset__",
            "ContinuationTokenStorage"
        )
        keyBuilder.withMasterKeyUri("android-keystore://$keystoreAlias")
        val keyManager = keyBuilder.build()
        // The current handle is read while holding the manager's lock.
        val keyHandle: KeyHandle = synchronized(keyManager) {
            keyManager.delegate.currentHandle()
        }

        val valueBuilder = StoredKeysetManager.Builder()
        valueBuilder.keyTemplate = valueScheme.keyTemplate
        valueBuilder.withSharedPref(
            applicationContext,
            "__androidx_security_crypto_encrypted_prefs_value_keyset__",
            "ContinuationTokenStorage"
        )
        valueBuilder.withMasterKeyUri("android-keystore://$keystoreAlias")
        val valueHandle: KeyHandle = valueBuilder.build().keysetHandle()

        // A deterministic cipher gives the same ciphertext for the same name, so encrypted keys
        // can still be looked up; values get randomized AEAD encryption.
        val keyCipher = keyHandle.primitive(DeterministicCipher::class.java)
        val valueCipher = valueHandle.primitive(AeadCipher::class.java)
        return EncryptedPreferences(
            applicationContext.getSharedPreferences("ContinuationTokenStorage", Context.MODE_PRIVATE),
            valueCipher,
            keyCipher
        )
    } else {
        // A separate file name keeps these plaintext entries apart from the encrypted file.
        return applicationContext.getSharedPreferences("ContinuationTokenStoragePre23", Context.MODE_PRIVATE)
    }
}

/**
 * Each delegated property uses its own name as the preference key; setValue uses apply, so the
 * write is saved in the background.
 */
internal fun stringPreference() = object : ReadWriteProperty<Any?, String> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): String {
        return sharedPreferences.getString(property.name, "")!!
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
        sharedPreferences.edit().putString(property.name, value).apply()
    }
}
