package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

import net.java.truelicense.obfuscate.ObfuscatedString;

public class Encryptor
{
	/**
	 * Set false when keystore setup threw, which sends encrypt straight to the OBF form. decrypt
	 * does not consult this flag.
	 */
	private boolean mEncryptionUsable;
	private KeyStore mKeyStore;
	private static final String ENCRYPTION_ALGORITHM = "RSA/ECB/PKCS1Padding";
	private static final String ENCRYPTION_PROVIDER = "AndroidKeyStore";
	private static final String ENCRYPTION_KEYNAME = "adcSettingsKey";
	private static final String SCHEME_OBFUSCATION = "OBF:";


	public Encryptor(Context context)
	{
		try
		{
			mKeyStore = KeyStore.getInstance(ENCRYPTION_PROVIDER);
			// A KeyStore must be loaded before use; the null argument is the standard way to
			// initialise the Android keystore.
			mKeyStore.load(null);
			// The key pair is created only the first time; later runs reuse the stored pair, so
			// strings encrypted earlier can still be decrypted.
			if(!mKeyStore.containsAlias(ENCRYPTION_KEYNAME))
			{
				Calendar start = Calendar.getInstance();
				Calendar end = Calendar.getInstance();
				// The generated certificate is valid from now until 30 years ahead.
				end.add(Calendar.YEAR, 30);

				KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context).setAlias(ENCRYPTION_KEYNAME).setSubject(new X500Principal("CN=ADC Cert, O=Alarm.com")).setSerialNumber(BigInteger.ONE).setStartDate(start.getTime()).setEndDate(end.getTime()).build();
				KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", ENCRYPTION_PROVIDER);
				kpg.initialize(spec);
				// The returned pair is not kept because the generator stores it in the keystore
				// under the alias.
				kpg.generateKeyPair();
			}

			mEncryptionUsable = true;
		}
		catch(Exception e)
		{
			mEncryptionUsable = false;
			AlarmLogger.e(e, "Exception during EncryptionUtils initialization");
		}
	}

	private boolean isEncrypted(String source)
	{
		// Any string that happens to start with this prefix is treated as already encrypted.
		return source.startsWith(ENCRYPTION_ALGORITHM + ":");
	}

	private boolean isObfuscated(String source)
	{
		return source.startsWith(SCHEME_OBFUSCATION);
	}

	public boolean isSecure(String source)
	{
		return isEncrypted(source) || isObfuscated(source);
	}

	public String encrypt(String encrypted)
	{
		//Don't encrypt nulls, empties, or already encrypted strings
		if(StringUtils.isNullOrEmpty(encrypted) || isSecure(encrypted))
		{
			//null, empty, or already secure
		}
		else
		{
			if(!mEncryptionUsable)
			{
				//Could not successfully get the key from the keystore on initialization
				encrypted = obfuscate(encrypted);
			}
			else
			{
				//Encryption possible, attempt to encrypt
				try
				{
					KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)mKeyStore.getEntry(ENCRYPTION_KEYNAME, null);
					Cipher input = Cipher.getInstance(ENCRYPTION_ALGORITHM);
					input.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());

					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, input);
					cipherOutputStream.write(encrypted.getBytes("UTF-8"));
					// Closing the stream runs the cipher's final step. Without it the RSA block
					// would not be written to outputStream.
					cipherOutputStream.close();

					// Base64.DEFAULT adds line breaks, which Base64.decode in decrypt accepts.
					String encryptedInfo = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
					encrypted = ENCRYPTION_ALGORITHM + ":" + encryptedInfo;
				}
				catch(Exception e)
				{
					AlarmLogger.e(e, "Exception while encrypting");
					// Fall back to obfuscation when encryption fails
					encrypted = obfuscate(encrypted);
				}
			}
		}

		return encrypted;
	}

	private  String obfuscate(String original)
	{
		long[] data = ObfuscatedString.array(original);

		StringBuilder builder = new StringBuilder();
		builder.append(SCHEME_OBFUSCATION);

		for (int c = 0; c < data.length; c++)
		{
			if (c > 0)
			{
				builder.append(";");
			}
			builder.append(data[c]);
		}

		return builder.toString();
	}

	/**
	 * Unlike encrypt, a decryption failure has no fallback and surfaces as AlarmException.
	 */
	public String decrypt(String decrypted) throws AlarmException
	{
		if(StringUtils.isNullOrEmpty(decrypted) || !isSecure(decrypted))
		{
			//null, empty, or not secure
		}
		else if (isObfuscated(decrypted))
		{
			decrypted = deobfuscate(decrypted);
		}
		else
		{
			//Decryption possible, attempt to decrypt
			try
			{
				KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)mKeyStore.getEntry(ENCRYPTION_KEYNAME, null);
				Cipher output = Cipher.getInstance(ENCRYPTION_ALGORITHM);
				output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

				// The prefix is stripped, the remainder is Base64-decoded and then streamed
				// through the RSA cipher using the private key.
				CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(Base64.decode(decrypted.substring((ENCRYPTION_ALGORITHM + ":").length()), Base64.DEFAULT)), output);
				ArrayList<Byte> values = new ArrayList<>();
				int nextByte;

				// Plaintext is read one byte at a time until the stream returns -1, then copied
				// into a byte array for UTF-8 decoding.
				while((nextByte = cipherInputStream.read()) != -1)
				{
					values.add((byte)nextByte);
				}

				byte[] byteArray = new byte[values.size()];
				for(int j = 0; j < byteArray.length; j++)
				{
					byteArray[j] = values.get(j).byteValue();
				}

				decrypted = new String(byteArray, 0, byteArray.length, "UTF-8");
			}
			catch(Exception e)
			{
				AlarmLogger.e(e, "Exception while decrypting");
				throw new AlarmException("Exception while decrypting");
			}
		}

		//return the object
		return decrypted;
	}

	private String deobfuscate(String obfuscated)
	{
		// 4 is the length of "OBF:". For example, "OBF:12;-34" gives the parts "12" and "-34".
		String[] values = obfuscated.substring(4).split(";");
		long[] data = new long[values.length];

		// Parse the ";"-separated values written by obfuscate()
		for (int c = 0; c < values.length; c++)
		{
			// A malformed part makes Long.parseLong throw NumberFormatException, which is not
			// caught here or in decrypt.
			data[c] = Long.parseLong(values[c]);
		}

		ObfuscatedString obfuscatedString = new ObfuscatedString(data);
		return obfuscatedString.toString();
	}
}
