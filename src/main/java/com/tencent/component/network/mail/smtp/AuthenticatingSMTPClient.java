/*
 * Extends an SMTP client with the AUTH exchange for four mechanisms. authenticate sends the AUTH
 * command with the wire name from mechanismName and requires an intermediate reply. It then
 * answers the server's prompts in each mechanism's own format, with every value Base64 encoded.
 * The CRAM-MD5 branch uses bytesToHex to turn its HMAC-MD5 digest into text. SmtpEmailSender calls
 * authenticate only after connect and login have succeeded.
 */
package com.tencent.component.network.mail.smtp;

import hg.Base64Codec;
import hg.SmtpClient;
import hg.SmtpReplies;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthenticatingSMTPClient extends SmtpClient
{
    public enum AUTH_METHOD
    {
        PLAIN,
        CRAM_MD5,
        LOGIN,
        XOAUTH;

        /**
         * Maps each constant to its mechanism name on the wire; CRAM_MD5 differs from its constant
         * name and becomes CRAM-MD5. A null argument throws NullPointerException at the first
         * equals.
         */
        public static final String mechanismName(AUTH_METHOD auth)
        {
            if (auth.equals(AUTH_METHOD.PLAIN)) {
                return "PLAIN";
            }
            if (auth.equals(AUTH_METHOD.CRAM_MD5)) {
                return "CRAM-MD5";
            }
            if (auth.equals(AUTH_METHOD.LOGIN)) {
                return "LOGIN";
            }
            if (auth.equals(AUTH_METHOD.XOAUTH)) {
                return "XOAUTH";               
            }

            return null;
        }
    }

    /**
     * Renders each byte as two lowercase hex digits. The mask removes sign extension, so byte -1
     * gives ff, and the padding turns 0x0a into 0a instead of a.
     */
    public final String bytesToHex(byte[] bytes){
        final StringBuilder result = new StringBuilder(bytes.length * 2);
        for (byte token : bytes){
            final int low = token & 0xff;
            if (low <= 0x0f){
                result.append('0');
            }
            result.append(Integer.toHexString(low));
        }
        return result.toString();
    }

    /**
     * Returns false as soon as any reply is not of the expected kind. Strings are turned into
     * bytes with the platform default charset.
     */
    public boolean authenticate(AUTH_METHOD method, String username, String password) throws IOException, NoSuchAlgorithmException, InvalidKeyException, InvalidKeySpecException
    {
        // 14 is the AUTH command
        if (!SmtpReplies.isPositiveIntermediate(sendCommand(
        		14, AUTH_METHOD.mechanismName(method))))
            return false;
        
        if (method.equals(AUTH_METHOD.PLAIN)) {
        	// the 'id' is blank
            String auth = "" + '\000' + username + '\000' + password;
            
            // PLAIN sends NUL, username, NUL, password as one Base64 line; for example, user a
            // with password b encodes the bytes \0a\0b.
            return SmtpReplies.isPositiveCompletion(sendLine(Base64Codec.encode(auth.getBytes(), 0)));
        } else if (method.equals(AUTH_METHOD.CRAM_MD5)) { 
        	// server returns base64 encoded version, so we need to decode to get the server plaintext reply
        	String encodedReply = getReplyString().substring(4).trim(); // strip status code
        	byte[] plainReplyBytes = Base64Codec.decode(encodedReply, 0);
                
        	// hash the reply with the password
        	Mac macInstance = Mac.getInstance("HmacMD5");

        	SecretKeySpec key = new SecretKeySpec(password.getBytes(), "HmacMD5");
        	macInstance.init(key);
        	byte[] hashed = macInstance.doFinal(plainReplyBytes);
            
        	byte[] hexhashed = bytesToHex(hashed).getBytes();

        	byte[] userNameBytes = username.getBytes(); 
        	// The response is the username bytes, one space, then the hex digest; a 16-byte MD5
        	// digest gives 32 hex characters.
        	byte[] response = new byte[userNameBytes.length + 1 + hexhashed.length];
        	System.arraycopy(userNameBytes, 0, response, 0, userNameBytes.length);
        	response[userNameBytes.length] = ' ';
        	System.arraycopy(hexhashed, 0, response, userNameBytes.length + 1, hexhashed.length);
                
        	return SmtpReplies.isPositiveCompletion(sendLine(Base64Codec.encode(response, 0))); // send encoded response
        } else if (method.equals(AUTH_METHOD.LOGIN)) {
        	// LOGIN answers two prompts in turn, and the reply to the username must be
        	// intermediate before the password is sent.
        	if (!SmtpReplies.isPositiveIntermediate(sendLine(Base64Codec.encode(username.getBytes(), 0)))) {
        		return false;
        	}
        	return SmtpReplies.isPositiveCompletion(sendLine(Base64Codec.encode(password.getBytes(), 0)));
        } else if (method.equals(AUTH_METHOD.XOAUTH)) {
        	// XOAUTH sends only the Base64 username and reports success when the server answers
        	// with an intermediate reply.
        	return SmtpReplies.isPositiveIntermediate(sendLine(Base64Codec.encode(username.getBytes(), 0)));
        }
        return false;
    }
    
    
    public AuthenticatingSMTPClient()
    {
        super();
    }


    public AuthenticatingSMTPClient(String proto, boolean stp)
    {
        super(proto, stp);
    }

}
