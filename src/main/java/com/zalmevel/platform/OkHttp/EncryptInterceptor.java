package com.zalmevel.platform.OkHttp;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Encrypts request bodies as the server's h5_publickey setting asks: when data_encrypt is on ("1"
 * or "aes"), each form or JSON body is encrypted with a fresh AES key, which is sent encrypted
 * with the server's RSA public key (key_encrypt "1" or "rsa") in the "emencryptkey" header; the
 * body's original type goes in "emcontenttype". File uploads, bodiless requests and key kinds this
 * runtime cannot do (SM2/SM4) are sent as they are.
 */
public class EncryptInterceptor implements Interceptor {
    private static final MediaType CIPHER_TYPE = MediaType.parse("text/plain; charset=utf-8");

    private final boolean dataEncrypt;
    private final PublicKey rsaKey;
    private final SecureRandom random = new SecureRandom();

    public EncryptInterceptor(String keyEncrypt, String rsaPublicKey, String sm2PublicKey, String dataEncrypt) {
        this.dataEncrypt = "1".equals(dataEncrypt) || "aes".equalsIgnoreCase(dataEncrypt);
        PublicKey key = null;
        if (("1".equals(keyEncrypt) || "rsa".equalsIgnoreCase(keyEncrypt)) && rsaPublicKey != null && !rsaPublicKey.isEmpty()) {
            try {
                String pem = rsaPublicKey.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
                key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(pem, Base64.DEFAULT)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.rsaKey = key;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        if (!dataEncrypt || rsaKey == null || body == null || body instanceof MultipartBody) {
            return chain.proceed(request);
        }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        byte[] plain = buffer.readByteArray();
        try {
            byte[] aesKey = new byte[16];
            random.nextBytes(aesKey);
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            String cipherText = Base64.encodeToString(aes.doFinal(plain), Base64.NO_WRAP);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, rsaKey);
            String encryptedKey = Base64.encodeToString(rsa.doFinal(aesKey), Base64.NO_WRAP);
            Request.Builder builder = request.newBuilder()
                    .header("emencryptkey", encryptedKey)
                    .method(request.method(), RequestBody.create(CIPHER_TYPE, cipherText.getBytes(StandardCharsets.UTF_8)));
            if (body.contentType() != null) {
                builder.header("emcontenttype", body.contentType().toString());
            }
            return chain.proceed(builder.build());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("request encryption failed", e);
        }
    }
}
