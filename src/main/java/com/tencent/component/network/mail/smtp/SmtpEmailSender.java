/*
 * Sends one EmailMessage over SMTP using settings held in public fields. connect opens an
 * AuthenticatingSMTPClient with or without SSL, checks the reply to the connection, then runs
 * login and, when a username is set, AUTH LOGIN. send calls connect, registers the sender and
 * every To, Cc and Bcc address, then streams the header from EmailMessage.toString, the optional
 * signature and each attachment as a Base64 part. Finally it ends the DATA section, checks the
 * final reply and logs out. Host, port, credentials and message fields are read only when send
 * runs.
 */
package com.tencent.component.network.mail.smtp;

import hg.Base64Codec;
import hg.SmtpConnection;
import hg.SmtpReplies;
import app.thread.Logger2;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;

public class SmtpEmailSender {
	public boolean debug = false;
	public String host;
	public int port;
	public String password;
	public String username;
	/**
	 * connectTimeout becomes the client's default timeout before connecting; soTimeout is applied
	 * after connecting, and only when the two differ.
	 */
	public int connectTimeout = 30000;
	public int soTimeout = 30000;
	/**
	 * Cleared by setPort(25); no setter sets it back to true.
	 */
	public boolean useSsl = true;
	public String signature;

	public EmailMessage message = new EmailMessage();

	public SmtpEmailSender(){
	}

	public void addAttachment(String string) {
		message.addAttachment(string);
	}

	public void addCc(String address, String name) {
		message.addCc(address, name);
	}

	public void addTo(String address, String name) {
		message.addTo(address, name);
	}

	public final SmtpConnection connect() throws EmailException{
		AuthenticatingSMTPClient client = null;
		if (useSsl) {
			client = new AuthenticatingSMTPClient("SSL", true);
		} else {
			client = new AuthenticatingSMTPClient();
		}
		client.setDefaultTimeout(connectTimeout);
		// GBK matches the charset that EmailMessage declares in its Content-type lines.
		client.setCharset("GBK");
		try{
			client.connect(host, port);
			if(connectTimeout != soTimeout){
				client.setSoTimeout(soTimeout);
			}
			// EmailExceptions thrown in this block are caught by the handler below, which
			// disconnects and rethrows them as a new EmailException with the same message.
			if(!SmtpReplies.isPositiveCompletion(client.getReplyCode())){
				throw new EmailException("SMTP server rejected connection");
			}

			if(!client.login()) {
				String reason = client.getReplyString();
				throw new EmailException("SMTP server rejected login: " + reason);
			}
			try{
			// Authentication is skipped when username is null, and LOGIN is the only mechanism
			// used here.
			if(username != null && !client.authenticate(AuthenticatingSMTPClient.AUTH_METHOD.LOGIN,username, password)){
				String reason = client.getReplyString();
				throw new EmailException("SMTP server rejected auth: " + reason);
			}} catch (NoSuchAlgorithmException ex) {
				// These crypto exceptions are printed and swallowed, so connect still returns the
				// client.
				ex.printStackTrace();
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (InvalidKeySpecException e) {
				e.printStackTrace();
			}
		} catch(Exception ex){
			// Failures while disconnecting are ignored so that the original exception is the one
			// reported.
			if(client.isConnected()){
				try{
					client.disconnect();
				} catch (IOException e) {
				}
			}
			throw new EmailException(ex.getMessage(), ex);
		}
		return client;
	}

	public void send() throws EmailException{
		try{
			SmtpConnection client = connect();
			Writer writer = null;
			try{
				client.setSender(message.getFromAddress());
				ArrayList<EmailMessage.EmailAddress> tos = message.getTo();
				// Bcc addresses become envelope recipients exactly like To and Cc addresses.
				if (tos != null) {
					for (int i=0; i<tos.size(); i++) {
						client.addRecipient(tos.get(i).address);
					}
				}
				ArrayList<EmailMessage.EmailAddress> ccs = message.getCc();
				if (ccs != null) {
					for (int i=0; i<ccs.size(); i++) {
						client.addRecipient(ccs.get(i).address);
					}
				}
				ArrayList<EmailMessage.EmailAddress> bccs = message.getBcc();
				if (bccs != null) {
					for (int i=0; i<bccs.size(); i++) {
						client.addRecipient(bccs.get(i).address);
					}
				}
				
				writer  = client.sendMessageData();
				// A null result from sendMessageData is treated as a refusal of the message data.
				if(writer == null){
					throw new EmailException("sendMessageData Cannot send outgoing email return Code:"
							+client.getReplyStatus());
				}
				writer.write(message.toString());
				
				if(signature != null){
					writer.write(signature);
					writer.write("\r\n");
				}
				
				ArrayList<String> atts = message.getAttachments();
				if (atts != null && atts.size() > 0) {
					for (int i=0; i<atts.size(); i++) {
						String filePath = atts.get(i);
						try {
							writeAttachment(writer, filePath);
						} catch (RuntimeException ex) {
							// writeAttachment reports failures as RuntimeException; they are
							// rewrapped here with the file path.
							throw new EmailException("fail to attach " + filePath, ex);
						}
					}
					// Closing delimiter for the multipart body opened in EmailMessage.toString.
					writer.write("------------------314159265358979323846--");
				}
				
				// CRLF, a lone dot and CRLF end the SMTP DATA section; completePendingCommand then
				// reads the server's final reply.
				writer.write("\r\n.\r\n"); 
				writer.flush();
				if (!client.completePendingCommand()) {
					throw new EmailException("completePendingCommand Cannot send outgoing email returnCode"+client.getReplyStatus());
				}
				client.logout();
			}finally{
				// Disconnect runs even when sending fails, and it happens before the writer is
				// closed.
				client.disconnect();
				if (writer != null)
					writer.close();
			}
		}catch(IOException ex){
			// connect already wraps its own failures, so this catch covers I/O during the sending
			// steps.
			Logger2.i2("SmtpEmailSender", "Email Exception: " + ex.toString());
			throw new EmailException("fail to send mail", ex);
		}
	}

	/**
	 * Write an attachment as a BASE64 encoded part; failures are rethrown as RuntimeException.
	 *
	 * @param writer the output the attachment is written to
	 */
	public final void  writeAttachment(Writer writer, String filePath)
	{
		// 54 is a multiple of 3, so each full block encodes to Base64 without padding and
		// consecutive blocks join into one valid stream.
		final int MAX_LINE = 54;
		final int MAX_BUF = 2048;
		DataInputStream in = null;
		int charsPerLine = 0;
		int available;
		boolean moreData = true;
		byte [] base64Bytes = new byte[MAX_LINE];
		// Sized at twice MAX_BUF so that the block pushing the count past MAX_BUF still fits
		// before the flush.
		byte [] bytes = new byte[MAX_BUF * 2];
		
		try
		{
			in = new DataInputStream(new FileInputStream(filePath));
			
			// Only the last path segment is used as the part name; with / as the separator,
			// /sdcard/log/a.txt gives a.txt.
			int nIndex = filePath.lastIndexOf(File.separator);
			String fileName = filePath;
			if(nIndex >= 0){
				fileName = filePath.substring(nIndex+1);
			}
			StringBuilder attachString = new StringBuilder();
			
			attachString.append("------------------314159265358979323846\r\n");
			attachString.append("Content-Type: APPLICATION/octet-stream; name=\"").append(fileName).append("\";\r\n");
			attachString.append("Content-Transfer-Encoding: BASE64 \r\n");
			attachString.append("Content-Description: ").append(fileName).append("\r\n" );
			attachString.append("\r\n");
			writer.write(attachString.toString());
			
			// Read until End of File
			while (moreData)
			{
				// Read one MAX_LINE size block
				available = in.available();
				// The loop ends on the first pass that sees fewer than MAX_LINE bytes available.
				// That short block, which may be empty, is still encoded and written.
				if (available >= MAX_LINE)
				{
					available = in.read(base64Bytes,0,MAX_LINE);
				}
				else
				{
					in.readFully(base64Bytes,0,available);
					moreData = false;
				}

				// Base64 encode the MAX_LINE size block
				byte[] encoded = Base64Codec.encodeChunked(base64Bytes, 0, available, 0);

				// Make a CRLF at the end of each block on the buffer
				int length = encoded.length;
				System.arraycopy(encoded, 0, bytes, charsPerLine,
						length);
				// Each encoded block is followed by CRLF, so every block forms its own line in the
				// part.
				charsPerLine += length;
				bytes[charsPerLine++] = (byte)'\r';
				bytes[charsPerLine++] = (byte)'\n';

				// Buffer has reached MAX_BUF: flush it to the writer
				if (charsPerLine >= MAX_BUF)
				{
					String line = new String(bytes, 0, charsPerLine,
					"US-ASCII");
					writer.write(line);
					charsPerLine = 0;
				}
			}

			// Send remaining characters
			if (charsPerLine > 0)
			{
				// Writes whatever is left in the buffer below MAX_BUF after the last block.
				String line = new String(bytes, 0, charsPerLine,
				"US-ASCII");
				writer.write(line);
			}
		}catch(Exception ex){
			// Any failure, including a missing file, is rethrown unchecked for send to wrap.
			throw new RuntimeException(ex);
		}finally{
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setSignature(String signature){
		this.signature = signature;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setFromAddress(String address) {
		message.setFromAddress(address);
	}

	public void setHost(String _host) {
		host = _host;
	}

	public void setPassword(String _password) {
		password = _password;
	}

	public void setPort(int _port) {
		// Port 25 turns SSL off; any other port leaves useSsl as it was.
		port = _port;
		if (port == 25)
			useSsl = false;
	}

	public void setUsername(String _username) {
		username = _username;
	}

	public void setSubject(String _subject) {
		message.setSubject(_subject);
	}
}
